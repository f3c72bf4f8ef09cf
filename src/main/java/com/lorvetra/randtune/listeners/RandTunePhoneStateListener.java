/*
 * Logs every call-state change and, on a ringing event, picks a random ringtone through
 * RandomTrackSetter when the stored callRandomizeEnabled preference allows it. A per-instance flag
 * limits the randomization to the first ring this listener sees.
 */
package com.lorvetra.randtune.listeners;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorvetra.randtune.utils.RandomTrackSetter;
import com.lorvetra.randtune.utils.SharedPrefsUtils;

public class RandTunePhoneStateListener extends PhoneStateListener {

    private final Context context;
    private static String TAG = "CALLING";

    /**
     * Set to true just before the first randomization and never reset, so one listener instance
     * randomizes at most once; later rings take the else branch and log the disabled message.
     */
    private boolean setted = false;

    public RandTunePhoneStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Log.d("DEBUG", "IDLE");
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.d("DEBUG", "OFFHOOK");

                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Log.d("DEBUG", "RINGING");



                // Defaults to true when the preference has never been stored, so randomizing on
                // calls is on by default.
                boolean callRandomizeEnabled = SharedPrefsUtils.getBooleanPreference(context, "callRandomizeEnabled", true);

                if(!setted && callRandomizeEnabled) {
                    setted = true;
                    RandomTrackSetter.setRandomTrack(context);
                } else {
                    Log.d(TAG, "RANDOM CALL DISABLED");
                }
                break;
        }
    }
}
