/*
 * Checks the reminder notifications posted when NotificationReceiver gets its broadcast, depending
 * on how long ago the app was last online. remind cancels earlier notifications, writes the
 * onlineDay timestamp, sends the broadcast and drains the main looper, so each call returns only
 * what that broadcast posted. Tests vary the gap and the random-tone switches. The @After hook
 * stops the shared player's tone after each test.
 */
package com.lorvetra.randtune;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.lorvetra.randtune.activities.MainActivity;
import com.lorvetra.randtune.receivers.NotificationReceiver;
import com.lorvetra.randtune.utils.MediaPlayerUtil;
import com.lorvetra.randtune.utils.SharedPrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void stopTone() {
        MediaPlayerUtil.init().stopRingtone();
    }

    /** The receiver's broadcast arrives after the app was last online the given time ago. */
    private List<Notification> remind(long agoMillis) {
        notifications.cancelAll();
        // onlineDay is now minus the gap; for example, three days gives currentTimeMillis() -
        // 259200000.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("onlineDay", System.currentTimeMillis() - agoMillis).commit();
        app.sendBroadcast(new Intent(app, NotificationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getAllNotifications();
    }

    private static String text(Notification notification) {
        // Reads the notification's main text. It throws if the text extra is absent.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void missedYouNoticeAfterTwoDaysAway() {
        // Gives the default alarm URI a 3-second length, so the shadow media player can prepare
        // and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // With calls randomizing on, the turned-off notice of the next test does not apply.
        SharedPrefsUtils.setBooleanPreference(app, "callRandomizeEnabled", true);

        List<Notification> shown = remind(3 * DateUtils.DAY_IN_MILLIS);

        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.weve_missed_you), text(shown.get(0)));
        // Tapping the notice must open MainActivity, as shown by the saved intent's component.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // the notice rings with the alarm tone
        assertTrue(MediaPlayerUtil.isPlaying());
    }

    @Test
    public void turnedOffNoticeOnlyWhenAllRandomTonesAreOff() {
        // A 12-hour gap posts nothing. A 36-hour gap with every switch off posts the turned-off
        // notice. Turning alarms on then silences it at the same gap.
        assertEquals(0, remind(12 * DateUtils.HOUR_IN_MILLIS).size());

        List<Notification> shown = remind(36 * DateUtils.HOUR_IN_MILLIS);
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.services_turned_off), text(shown.get(0)));

        SharedPrefsUtils.setBooleanPreference(app, "alarmsRandomizeEnabled", true);
        assertEquals(0, remind(36 * DateUtils.HOUR_IN_MILLIS).size());
    }
}
