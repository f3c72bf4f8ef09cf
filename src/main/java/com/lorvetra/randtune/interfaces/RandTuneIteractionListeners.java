package com.lorvetra.randtune.interfaces;

/**
 * A single parameterless callback for interaction events from a fragment.
 */
public interface RandTuneIteractionListeners {
    void onFragmentInteraction();

    void setTitle(CharSequence title);

    void setTitle(int titleId);
}
