/*
 * Lets other code ask its host to switch to a tab by position.
 */
package com.lorvetra.randtune.interfaces;

public interface TabsInterface {

    void goToTab(int position);
}
