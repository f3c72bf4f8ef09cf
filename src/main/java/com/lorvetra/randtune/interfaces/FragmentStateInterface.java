/*
 * Two callbacks with no arguments that reset and set a component's state.
 */
package com.lorvetra.randtune.interfaces;

public interface FragmentStateInterface {
    void resetState();
    void setState();
}
