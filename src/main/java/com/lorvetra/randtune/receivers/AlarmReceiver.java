/*
 * Schedules, snoozes and cancels weekly per-day alarms through AlarmManager and handles them when
 * they fire. setAlarmWithParams turns a weekday and time into the next future moment, wraps the
 * id, period and message in a broadcast PendingIntent keyed by the id, and hands it to setAlarm.
 * When the broadcast arrives, onReceive forwards those extras to AlarmIntentService under a wake
 * lock and posts a notification. cancelAlarm and snoozeAlarm address the PendingIntent by request
 * code and target alone, since extras are not compared when PendingIntents are matched.
 */
package com.lorvetra.randtune.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.format.DateFormat;
import android.util.Log;

import com.lorvetra.randtune.services.AlarmIntentService;
import com.lorvetra.randtune.utils.Const;
import com.lorvetra.randtune.utils.NotificationUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    /**
     * Reassigned from the context by setAlarm and cancelAlarm each time they run.
     */
    private AlarmManager alarmMgr;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ALARM RECEIVER", "received alarm at " + DateFormat.format("dd-MM-yyyy hh:mm:ss", new Date()).toString());
        String snoozeMes = intent.getStringExtra(Const.EXTRA_SNOOZE_MESSAGE);
        // Missing extras fall back to not snoozed, id -1 and period -1; the weekly alarms never
        // set the snooze flag, so they arrive as false.
        boolean isSnoozed = intent.getBooleanExtra(Const.EXTRA_IS_SNOOZED, false);
        int id = intent.getIntExtra(Const.EXTRA_ALARM_ID, -1);
        int periodTime = intent.getIntExtra("periodTime", -1);
        Intent serviceIntent = new Intent(context, AlarmIntentService.class);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        serviceIntent.putExtra(Const.EXTRA_ALARM_ID, id);
        serviceIntent.putExtra("periodTime", periodTime);
        serviceIntent.putExtra(Const.EXTRA_IS_SNOOZED, isSnoozed);
        serviceIntent.putExtra(Const.EXTRA_SNOOZE_MESSAGE, snoozeMes);
        // startWakefulService holds a wake lock until the service releases it through
        // completeWakefulIntent, keeping the device awake while the alarm is handled.
        startWakefulService(context, serviceIntent);
        // A missing message extra reaches NotificationUtils as null.
        NotificationUtils.sendNotification(snoozeMes, context, id);
    }

    /**
     * day is a Calendar.DAY_OF_WEEK value (Sunday is 1), hour runs 0-23; id is both the request
     * code and the id extra, so calling again with the same id replaces the earlier schedule and,
     * through FLAG_UPDATE_CURRENT, its extras.
     */
    public void setAlarmWithParams(Context context, int day, int hour, int minute, int id, int periodTime, String message) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        Bundle params = new Bundle();
        params.putInt(Const.EXTRA_ALARM_ID, id);
        params.putInt("periodTime", periodTime);
        params.putString(Const.EXTRA_SNOOZE_MESSAGE, message);
        intent.putExtras(params);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int today;

        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        // With weeks starting on Sunday, setting DAY_OF_WEEK moves the date within the current
        // Sunday-to-Saturday week, so the result can fall before today.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.DAY_OF_WEEK, day);
        // Seconds are cleared; milliseconds keep whatever value they had when the calendar was
        // read.
        calendar.set(Calendar.SECOND, 00);
        today = day;


        long alarmTime = calendar.getTimeInMillis();
        // Example: now Wednesday 10:00, day Monday (2) at 09:00; the calendar lands on this week's
        // Monday 09:00, which is past, so it moves to next Monday 09:00. Since today equals day, 7
        // - today + day is always 7, and a time equal to now also moves a week ahead.
        if (alarmTime <= now.getTimeInMillis()) {
            // Add 1 week to the alarm
            alarmTime += AlarmManager.INTERVAL_DAY * (7 - today + day);
        }

        this.setAlarm(alarmIntent, alarmTime, context);
        // Enable BootReceiver, so alarms are set again after a reboot.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * From Lollipop on, setAlarmClock fires exactly and also registers alarmIntent as the show
     * intent for the upcoming alarm; KitKat needs setExact because plain set turned inexact there,
     * while older versions treat set as exact.
     */
    public void setAlarm(PendingIntent alarmIntent, long time, Context context) {
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.d("ALARM RECEIVER", "alarm date  === " + new Date(time));
        Log.d("ALARM RECEIVER", "ALARM FIRE IN === " + getTimeUntilNextAlarmMessage(time));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo alarmClockInfo =
                    new AlarmManager.AlarmClockInfo(
                            time,alarmIntent);
            alarmMgr.setAlarmClock(alarmClockInfo, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        }
    }

    /**
     * Splits alarmTime minus now into days, hours, minutes and seconds, each taken modulo its
     * larger unit, and prints from the largest nonzero unit down. Example: 90,061,000 ms gives 1
     * day, 1 hour, 1 minute and 1 second. A past time gives a negative difference; division
     * truncates toward zero, so no part is positive and the seconds branch runs, e.g. -65,000 ms
     * prints "-5 seconds".
     */
    public String getTimeUntilNextAlarmMessage(long alarmTime) {

        long currentTime = System.currentTimeMillis();
        String alert = "Alarm will sound in ";

        long timeDifferenceMilliseconds = alarmTime - currentTime;

        long diffSeconds = timeDifferenceMilliseconds / 1000 % 60;
        long diffMinutes = timeDifferenceMilliseconds / (60 * 1000) % 60;
        long diffHours = timeDifferenceMilliseconds / (60 * 60 * 1000) % 24;
        long diffDays = timeDifferenceMilliseconds / (24 * 60 * 60 * 1000);

        if (diffDays > 0) {
            alert += String.format("%d days, %d hours, %d minutes and %d seconds", diffDays, diffHours, diffMinutes, diffSeconds);
        } else if (diffHours > 0) {
            alert += String.format("%d hours, %d minutes and %d seconds", diffHours, diffMinutes, diffSeconds);
        } else if (diffMinutes > 0) {
            alert += String.format("%d minutes, %d seconds", diffMinutes, diffSeconds);
        } else {
            alert += String.format("%d seconds", diffSeconds);
        }
        return alert;
    }

    /**
     * Builds an extras-free Intent to the same target; matching uses target and request code, so
     * this finds the PendingIntent made for alarmCode by setAlarmWithParams or snoozeAlarm, and
     * cancel drops its pending alarm.
     */
    public void cancelAlarm(Context context, int alarmCode) {
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent displayIntent = PendingIntent.getBroadcast(context, alarmCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(displayIntent);
    }

    /**
     * Schedules a one-off broadcast snoozeTime minutes ahead, marked as snoozed and carrying
     * snoozeTime as periodTime for onReceive to pass on. Example: snoozeTime 5 at 08:00:00 gives
     * 08:05:00; AlarmManager.set is inexact from KitKat on, so delivery can come somewhat later.
     */
    public void snoozeAlarm(Context context, int alarmId, int snoozeTime, String message) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(Const.EXTRA_ALARM_ID, alarmId);
        intent.putExtra(Const.EXTRA_SNOOZE_MESSAGE, message);
        intent.putExtra(Const.EXTRA_IS_SNOOZED, true);
        intent.putExtra("periodTime", snoozeTime);

        // The snooze id is the request code, so each snooze gets its own PendingIntent and leaves
        // the weekly alarm pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long currentTime = System.currentTimeMillis();
        long nextUpdateTime = currentTime + TimeUnit.MINUTES.toMillis(snoozeTime);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextUpdateTime, pendingIntent);
    }
}
