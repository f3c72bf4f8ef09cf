/*
 * Drives the alarm path end to end. storeAlarm writes an item and its day row and books them
 * through AlarmReceiver. fire replays a booked intent as a broadcast, runs the started
 * AlarmIntentService by hand and waits for LockActivity to be started. Each test then checks the
 * screen, the notification, the shared player and the bookings left in the AlarmManager shadow.
 * getNextScheduledAlarm removes the alarm it returns, so the tests consume bookings as they check
 * them.
 */
package com.lorvetra.randtune;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.TextView;

import com.lorvetra.randtune.activities.ExitActivity;
import com.lorvetra.randtune.activities.LockActivity;
import com.lorvetra.randtune.models.AlarmDayModel;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.receivers.AlarmReceiver;
import com.lorvetra.randtune.services.AlarmIntentService;
import com.lorvetra.randtune.utils.Const;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.MediaPlayerUtil;
import com.lorvetra.randtune.utils.time_utils.MinutesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An alarm stored and scheduled as the Alarms tab does fires: the system hands its PendingIntent to
 * AlarmReceiver, runs the service it starts, and that service opens LockActivity.
 */
@Config(shadows = AlarmFiringTest.PlainWallpaperManager.class)
public class AlarmFiringTest extends AppTestBase {

    /**
     * Robolectric 4.18's own WallpaperManager shadow names a class that SDK 35 lacks, so loading
     * WallpaperManager (LockActivity's background) fails; this empty shadow takes its place and
     * lets the framework code run.
     */
    @Implements(WallpaperManager.class)
    public static class PlainWallpaperManager {
    }

    /**
     * Filled in setUp for each test, so the shadows read here belong to that test's application.
     */
    private Application app;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // ShadowMediaPlayer has to know a data source before it accepts it. Registering the
        // default alarm tone with a 60000 ms length and 0 ms preparation delay lets playback of
        // that tone prepare and start at once. Without it setDataSource throws
        // IllegalArgumentException, which MediaPlayerUtil only logs, so isPlaying would stay
        // false.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void firingShowsTheAlarmScreenNotifiesRingsAndBooksNextWeek() throws Exception {
        AlarmDayModel day = storeAlarm("Wake up");
        // The clock is read before and after firing because the minute may roll over in between;
        // the shown time must equal one of the two readings.
        String before = MinutesUtil.modifiedTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));

        LockActivity lock = fire(shadowOf(alarmManager).getNextScheduledAlarm());

        String after = MinutesUtil.modifiedTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
        String shownTime = text(lock, R.id.current_time);
        assertTrue(shownTime, shownTime.equals(before) || shownTime.equals(after));
        // The expected date is formatted with the default locale, so it matches only when the
        // screen formats with that same pattern and locale.
        assertEquals(new SimpleDateFormat("EEEE, d MMMM").format(new Date()), text(lock, R.id.lock_screen_date));
        assertEquals("Wake up", text(lock, R.id.message));
        // The dismiss counter starts at 3, and each tap on it lowers it by one.
        assertEquals("3", text(lock, R.id.counter_count));
        // The notification is posted under the day row's id, which is why getNotification looks it
        // up by day.getId().
        assertEquals("Wake up", shadowOf(notificationManager).getNotification(day.getId()).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(MediaPlayerUtil.isPlaying());
        // the service woke the screen, the alarm screen let go of the wake lock once shown
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Firing consumed the original booking, so the alarm found here is the new one. It has the
        // same request code (the day id), fires about now plus 7 days (within one minute) and
        // carries the message. The null that follows shows it is the only booking.
        ScheduledAlarm next = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(day.getId(), shadowOf(next.operation).getRequestCode());
        assertEquals(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7), next.getTriggerAtMs(), 60000);
        assertEquals("Wake up", shadowOf(next.operation).getSavedIntent().getStringExtra(Const.EXTRA_SNOOZE_MESSAGE));
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void threeTapsOnTheCounterDismissTheAlarm() throws Exception {
        AlarmDayModel day = storeAlarm("Wake up");
        LockActivity lock = fire(shadowOf(alarmManager).getNextScheduledAlarm());
        // Drops LockActivity's own start so that the checks below see only what the taps start.
        shadowOf(app).clearNextStartedActivities();

        lock.findViewById(R.id.lock_screen_disable_alarm_counter).performClick();
        lock.findViewById(R.id.lock_screen_disable_alarm_counter).performClick();
        // Two taps take the counter from 3 to 1 while the tone keeps playing and nothing is
        // started; only the third tap dismisses.
        assertEquals("1", text(lock, R.id.counter_count));
        assertTrue(MediaPlayerUtil.isPlaying());
        assertNull(shadowOf(app).getNextStartedActivity());

        lock.findViewById(R.id.lock_screen_disable_alarm_counter).performClick();

        assertFalse(MediaPlayerUtil.isPlaying());
        assertNull(shadowOf(notificationManager).getNotification(day.getId()));
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Building ExitActivity from the started intent and running create leaves it finishing, so
        // it closes as soon as it opens.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
        // the week-later booking stays, and the snooze was not asked for
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void tapOnTheBackgroundSnoozesForItsPeriodAndTheSnoozeDoesNotBookAnotherWeek() throws Exception {
        AlarmDayModel day = storeAlarm("Wake up");
        LockActivity lock = fire(shadowOf(alarmManager).getNextScheduledAlarm());
        // Taking next week's booking out here leaves the shadow empty, so whatever is booked after
        // the tap must be the snooze.
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm()); // next week's
        shadowOf(app).clearNextStartedActivities();

        lock.findViewById(R.id.activity_lock_disable_root).performClick();

        assertFalse(MediaPlayerUtil.isPlaying());
        assertNull(shadowOf(notificationManager).getNotification(day.getId()));
        assertEquals(ExitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ScheduledAlarm snooze = shadowOf(alarmManager).getNextScheduledAlarm();
        // The null proves the tap booked exactly one alarm, and its trigger is about now plus the
        // stored 10 minute period, within one minute.
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
        assertEquals(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10), snooze.getTriggerAtMs(), 60000);
        Intent snoozed = shadowOf(snooze.operation).getSavedIntent();
        assertTrue(snoozed.getBooleanExtra(Const.EXTRA_IS_SNOOZED, false));

        // Firing the snoozed intent rings again with the same message, but the empty schedule
        // afterwards shows that a snoozed firing books no week-later alarm.
        LockActivity again = fire(snooze);

        assertEquals("Wake up", text(again, R.id.message));
        assertTrue(MediaPlayerUtil.isPlaying());
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void nextWeekKeepsTheMessageWhenTheFiredPendingIntentIsGone() throws Exception {
        storeAlarm("Take pills");
        ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // The intent is copied out before the cancel, and fire sends that plain Intent, so the
        // next week's message can come only from the delivered extras.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // a one-shot alarm that has fired is held by nobody, so the system may drop its PendingIntent
        alarm.operation.cancel();

        fire(fired);

        ScheduledAlarm next = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals("Take pills", shadowOf(next.operation).getSavedIntent().getStringExtra(Const.EXTRA_SNOOZE_MESSAGE));
    }

    /** One alarm on Monday 07:30 with a 10 minute snooze, stored and scheduled as the Alarms tab does. */
    private AlarmDayModel storeAlarm(String message) throws Exception {
        // Trace: day 1 is stored and sent to setAlarmWithParams as 2, the value of
        // Calendar.MONDAY. The DAO create calls fill in the generated ids, and day.getId() then
        // serves as the request code.
        AlarmItemModel item = new AlarmItemModel();
        item.setHour(7);
        item.setMinute(30);
        item.setMessage(message);
        item.setRepeatPeriod(10);
        item.setEnabled(true);
        item.setIsMon(true);
        HelperFactory.getHelper().getAlarmItemDAO().create(item);
        AlarmDayModel day = new AlarmDayModel();
        day.setDay(1);
        day.setAlarmItemModel(item);
        HelperFactory.getHelper().getAlarmDayDAO().create(day);
        new AlarmReceiver().setAlarmWithParams(app, day.getDay() + 1, item.getHour(), item.getMinute(),
                day.getId(), item.getRepeatPeriod(), item.getMessage());
        return day;
    }

    private LockActivity fire(ScheduledAlarm alarm) throws Exception {
        return fire(shadowOf(alarm.operation).getSavedIntent());
    }

    /**
     * sendBroadcast is delivered only when the main looper idles. The receiver then starts the
     * service, which the shadow only records, so it is built and given one start command by hand.
     */
    private LockActivity fire(Intent fired) throws Exception {
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(AlarmIntentService.class, service).create().startCommand(0, 1);
        Intent lockIntent = null;
        // The LockActivity start arrives asynchronously, so the loop sleeps and idles up to 250
        // times 20 ms (about 5 s). If the start never comes, lockIntent stays null and the
        // assertion below throws NullPointerException.
        for (int i = 0; i < 250 && lockIntent == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            lockIntent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LockActivity.class.getName(), lockIntent.getComponent().getClassName());
        // setup() takes LockActivity through create, start and resume, so its views are filled
        // before the test reads them.
        return Robolectric.buildActivity(LockActivity.class, lockIntent).setup().get();
    }

    /**
     * Reads the shown text of a TextView in the given activity; any other view type makes the cast
     * throw.
     */
    private static String text(LockActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
