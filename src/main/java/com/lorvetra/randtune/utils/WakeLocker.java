package com.lorvetra.randtune.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one wake lock that wakes the screen while the alarm screen starts.
 */
public class WakeLocker {

    private static PowerManager.WakeLock wakeLock;

    /**
     * Releases a lock still held from an earlier call before taking a new one.
     */
    public static void acquire(Context context) {
        release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "RandTune:WakeLocker");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
