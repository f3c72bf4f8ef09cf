/*
 * A pair of callbacks that hide and show a menu, with no arguments.
 */
package com.lorvetra.randtune.interfaces;

public interface FragmentLifecycle {

   void hideMenu();
   void showMenu();

}
