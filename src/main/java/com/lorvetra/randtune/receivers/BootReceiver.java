/*
 * On the boot-completed broadcast, a new thread lets onReceive return at once while it reads all
 * alarms and their weekday rows from the database and schedules each day through
 * AlarmReceiver.setAlarmWithParams. Scheduling happens one day row at a time, and a SQLException
 * anywhere ends the whole pass, so alarms after the failing read stay unscheduled; the error only
 * goes to the log and LogUtil.
 */
package com.lorvetra.randtune.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorvetra.randtune.dao.AlarmDayDAO;
import com.lorvetra.randtune.models.AlarmDayModel;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.LogUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * Re-registers every enabled stored alarm after a reboot.
 */
public class BootReceiver extends BroadcastReceiver {
    /**
     * A plain instance whose scheduling methods are called directly; it is not the receiver that
     * Android delivers alarms to.
     */
    AlarmReceiver alarm = new AlarmReceiver();
    NotificationReceiver notificationReceiver = new NotificationReceiver();
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only the boot-completed action does anything; other actions fall through with no work.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<AlarmItemModel> alarms = HelperFactory.getHelper().getAlarmItemDAO().getAllAlarms();
                        AlarmDayDAO alarmDayDAO = HelperFactory.getHelper().getAlarmDayDAO();
                        for (AlarmItemModel item : alarms) {
                            // An alarm switched off in the list stays off.
                            if (!item.getEnabled()) {
                                continue;
                            }
                            Log.d("BOOT", "setting alarm === " + item);
                            LogUtil.appendLog("setting alarm === " + item);
                            List<AlarmDayModel> dayList = alarmDayDAO.getDayByAlarmModel(item);
                            for (AlarmDayModel day : dayList) {
                                Log.d("BOOT", "setting day === " + day);
                                LogUtil.appendLog("setting day === " + day);
                                // Stored days are zero-based while Calendar.DAY_OF_WEEK starts at
                                // Sunday = 1, hence the +1: a stored 0 schedules Sunday. Each day
                                // row's own id becomes the request code, so every weekday of an
                                // alarm gets its own PendingIntent.
                                alarm.setAlarmWithParams(context,day.getDay() + 1, item.getHour(), item.getMinute(), day.getId(), item.getRepeatPeriod(), item.getMessage());
                            }
                        }
                    } catch (SQLException e) {
                        Log.e("BOOT", "error while read alarms === " + Log.getStackTraceString(e));
                        LogUtil.appendLog("error while read alarms === " + Log.getStackTraceString(e));
                    }
                }
            }).start();

        }
    }
}
