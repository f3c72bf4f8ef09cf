package com.lorvetra.randtune.interfaces;

/**
 * Callbacks from a fragment to its host activity: interaction events and the screen title.
 */
public interface RandTuneIteractionListeners {
    void onFragmentInteraction();

    void setTitle(CharSequence title);

    void setTitle(int titleId);
}
