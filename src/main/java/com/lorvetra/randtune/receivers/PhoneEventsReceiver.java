/*
 * Each broadcast this receiver gets creates a new RandTunePhoneStateListener and registers it with
 * TelephonyManager for call-state changes. The listener's ringing logic then runs on later call
 * transitions.
 */
package com.lorvetra.randtune.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lorvetra.randtune.listeners.RandTunePhoneStateListener;

public class PhoneEventsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // A new listener per broadcast starts with its once-only flag false.
        RandTunePhoneStateListener phoneListener = new RandTunePhoneStateListener(context);
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
