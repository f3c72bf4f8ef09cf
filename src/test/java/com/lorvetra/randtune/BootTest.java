/*
 * Checks what happens after a reboot. Alarm items and their weekday rows are written straight
 * through the DAOs, then a BOOT_COMPLETED broadcast is sent, and the test polls Robolectric's
 * alarm manager until the expected number of alarms is scheduled. Each scheduled alarm is keyed by
 * its pending intent's request code, which the assertions expect to equal the day row's id. Each
 * is then checked for weekday, time, a trigger within the coming week and the message extra.
 */
package com.lorvetra.randtune;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorvetra.randtune.models.AlarmDayModel;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.utils.Const;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a reboot the system broadcasts BOOT_COMPLETED; BootReceiver reads the stored alarms on a
 * thread of its own and schedules each of their days again.
 */
public class BootTest extends AppTestBase {

    private Application app;
    private AlarmManager alarmManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow of this manager records every scheduled alarm. boot() reads that record
        // instead of any real scheduling.
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void bootSchedulesEveryStoredAlarmDayAgain() throws Exception {
        // Work gets rows for day 1 (Monday) and day 3 (Wednesday), and Market gets one for day 6
        // (Saturday), so three alarms are due.
        Map<Integer, AlarmDayModel> work = storeAlarm(6, 45, "Work", true, 1, 3);
        AlarmDayModel saturday = storeAlarm(9, 5, "Market", true, 6).get(6);

        Map<Integer, ScheduledAlarm> scheduled = boot(3);

        // The map is keyed by request code, so a size of 3 also proves the three alarms carry
        // three different codes.
        assertEquals(3, scheduled.size());
        assertAt(scheduled.get(work.get(1).getId()), Calendar.MONDAY, 6, 45, "Work");
        assertAt(scheduled.get(work.get(3).getId()), Calendar.WEDNESDAY, 6, 45, "Work");
        assertAt(scheduled.get(saturday.getId()), Calendar.SATURDAY, 9, 5, "Market");
    }

    @Test
    public void bootLeavesADisabledAlarmOff() throws Exception {
        // The disabled item's Tuesday row must produce no alarm, so only Thursday's is expected.
        storeAlarm(5, 0, "Off", false, 2);
        AlarmDayModel on = storeAlarm(8, 0, "On", true, 4).get(4);

        Map<Integer, ScheduledAlarm> scheduled = boot(1);

        assertEquals(1, scheduled.size());
        assertAt(scheduled.get(on.getId()), Calendar.THURSDAY, 8, 0, "On");
    }

    /** Stores an alarm and one day row per stored day (0 = Sunday), as the Alarms tab does. */
    private Map<Integer, AlarmDayModel> storeAlarm(int hour, int minute, String message, boolean enabled, int... days) throws Exception {
        AlarmItemModel item = new AlarmItemModel();
        item.setHour(hour);
        item.setMinute(minute);
        item.setMessage(message);
        item.setRepeatPeriod(5);
        item.setEnabled(enabled);
        // The item is created first so it has a generated id, which each day row stores as its
        // foreign reference.
        HelperFactory.getHelper().getAlarmItemDAO().create(item);
        Map<Integer, AlarmDayModel> rows = new HashMap<>();
        for (int day : days) {
            AlarmDayModel row = new AlarmDayModel();
            row.setDay(day);
            row.setAlarmItemModel(item);
            HelperFactory.getHelper().getAlarmDayDAO().create(row);
            // Keyed by day, so a day passed twice keeps only its last row in the map, although
            // both rows are stored.
            rows.put(day, row);
        }
        return rows;
    }

    /**
     * Broadcasts BOOT_COMPLETED and waits until the receiver's thread has scheduled the given number
     * of alarms (alarms are read in the order they were stored); returns them by request code.
     */
    private Map<Integer, ScheduledAlarm> boot(int expected) throws Exception {
        // Robolectric delivers the broadcast through the main looper, so the idle call runs the
        // receiver. The scheduling itself happens on the receiver's own thread, which is why the
        // count is polled.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // At most 250 polls of 20 ms, about 5 seconds. On timeout it returns whatever is
        // scheduled, and the size assertion then fails.
        for (int i = 0; i < 250 && shadowOf(alarmManager).getScheduledAlarms().size() < expected; i++) {
            Thread.sleep(20);
        }
        Map<Integer, ScheduledAlarm> byCode = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            byCode.put(shadowOf(alarm.operation).getRequestCode(), alarm);
        }
        return byCode;
    }

    private static void assertAt(ScheduledAlarm alarm, int weekday, int hour, int minute, String message) {
        Calendar at = Calendar.getInstance();
        // The trigger time is read in the JVM's default time zone.
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(weekday, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The trigger must be strictly in the future and at most a week away. For example, at
        // Monday 07:00 a Monday 06:45 alarm must fall on the next Monday, 6 days 23 h 45 min
        // ahead, not earlier the same day.
        assertTrue(ahead > 0 && ahead <= 7 * AlarmManager.INTERVAL_DAY);
        // The message travels as the snooze extra of the intent saved in the pending intent.
        assertEquals(message, shadowOf(alarm.operation).getSavedIntent().getStringExtra(Const.EXTRA_SNOOZE_MESSAGE));
    }
}
