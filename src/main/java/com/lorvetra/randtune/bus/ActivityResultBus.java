package com.lorvetra.randtune.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's one otto bus for activity results. MainActivity posts each result here and
 * SettingsFragment subscribes while it is started.
 */
public class ActivityResultBus extends Bus {

    private static ActivityResultBus instance;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ActivityResultBus getInstance() {
        if (instance == null) {
            instance = new ActivityResultBus();
        }
        return instance;
    }

    /**
     * Posts the event from the main thread's queue, so it is delivered after the activity that got
     * the result has restarted its fragments and they have registered again.
     */
    public void postQueue(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        });
    }
}
