package com.lorvetra.randtune.handlers;

import android.support.v4.app.FragmentActivity;

import com.lorvetra.randtune.interfaces.RingtonesInterface;

/**
 * Handlers of the older ringtone list screens. Their bindings take no handlers, so nothing is
 * called on it.
 */
public class CallRandomizeHandlers {

    FragmentActivity activity;
    RingtonesInterface ringtonesInterface;

    public CallRandomizeHandlers(FragmentActivity activity, RingtonesInterface ringtonesInterface) {
        this.activity = activity;
        this.ringtonesInterface = ringtonesInterface;
    }
}
