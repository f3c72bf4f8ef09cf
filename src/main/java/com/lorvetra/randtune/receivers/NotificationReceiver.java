/*
 * Sends a reminder notification depending on how old the "onlineDay" timestamp is, in
 * milliseconds. Each broadcast checks two windows: more than two days old with at least one
 * randomize switch on sends the missed-you notice, and more than one day old with all three
 * switches off sends the services-off notice. Both notices go to NotificationUtils under
 * Const.NOTIF_ID. cancelService cancels the broadcast scheduled under that same request code and
 * disables this receiver.
 */
package com.lorvetra.randtune.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.format.DateUtils;

import com.lorvetra.randtune.R;
import com.lorvetra.randtune.utils.Const;
import com.lorvetra.randtune.utils.NotificationUtils;
import com.lorvetra.randtune.utils.SharedPrefsUtils;

public class NotificationReceiver extends WakefulBroadcastReceiver {

    private AlarmManager alarmMgr;
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing timestamp reads 0, so both age checks below pass.
        long lastOnline = SharedPrefsUtils.getLongPreference(context, "onlineDay", 0L);
        // Example: onlineDay at Monday 12:00 and now Wednesday 12:01 is over two days, so this
        // branch runs; at Tuesday 12:01 only the one-day check below passes.
        if (lastOnline + DateUtils.DAY_IN_MILLIS * 2 < System.currentTimeMillis()) {
            // Missing switches count as off here and below, so at most one of the two notices
            // goes out: this one needs a switch stored as on.
            if (SharedPrefsUtils.getBooleanPreference(context, "alarmsRandomizeEnabled", false) || SharedPrefsUtils.getBooleanPreference(context, "smsRandomizeEnabled", false) || SharedPrefsUtils.getBooleanPreference(context, "callRandomizeEnabled", false)) {
                NotificationUtils.sendNotification(context.getString(R.string.weve_missed_you), context, Const.NOTIF_ID);
            }
        }
        if (lastOnline + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis()) {
            // Missing switches count as off, as the Main tab shows them.
            if (!SharedPrefsUtils.getBooleanPreference(context, "alarmsRandomizeEnabled", false) && !SharedPrefsUtils.getBooleanPreference(context, "smsRandomizeEnabled", false) && !SharedPrefsUtils.getBooleanPreference(context, "callRandomizeEnabled", false)) {
                NotificationUtils.sendNotification(context.getString(R.string.services_turned_off), context, Const.NOTIF_ID);
            }
        }
    }

    /**
     * Cancels only a broadcast scheduled with this receiver as target and Const.NOTIF_ID as
     * request code; extras play no part in the match.
     */
    public void cancelService(Context context) {
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, NotificationReceiver.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent displayIntent = PendingIntent.getBroadcast(context, Const.NOTIF_ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(displayIntent);
        ComponentName receiver = new ComponentName(context, NotificationReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Disables this receiver too; BootReceiver stays on to re-register the alarms after a
        // reboot.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
