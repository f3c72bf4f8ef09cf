package com.lorvetra.randtune;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import com.lorvetra.randtune.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.Collections;

import static com.lorvetra.randtune.MainTabTest.PERMISSIONS;
import static com.lorvetra.randtune.MainTabTest.lastTone;
import static com.lorvetra.randtune.MainTabTest.playlist;
import static com.lorvetra.randtune.MainTabTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3, job 4: RandomTrackSetter makes a random track of the assigned playlist the default tone.
 */
public class RandomTonesTest extends AppTestBase {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainTabTest.useLegacyMediaStore();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
    }

    @Test
    public void anIncomingCallSetsARingtoneFromTheCallsPlaylist() throws Exception {
        playlist("Other", false, true, true, "other.mp3");
        String track = playlist("Calls", true, false, false, "call.mp3");
        enable("callRandomizeEnabled", true);

        // no ringtone set on the phone ("None")
        ring();

        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(track, lastTone(MediaStore.Audio.Media.IS_RINGTONE));
    }

    @Test
    public void noRingtoneChangeWhenCallsAreOffOrHaveNoPlaylist() throws Exception {
        playlist("Calls", true, false, false, "call.mp3");
        enable("callRandomizeEnabled", false);
        ring();
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        MainTabTest.dao().fullResetPlaylist(0);
        enable("callRandomizeEnabled", true);
        ring();
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void theNewRingtoneIsNotTheCurrentOne() throws Exception {
        String current = playlist("Calls", true, false, false, "a.mp3", "b.mp3");
        String other = current.replace("a.mp3", "b.mp3");
        enable("callRandomizeEnabled", true);
        String currentUri = "content://media/external/audio/media/7";
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.MediaColumns.DATA));
        row.setResults(new Object[][]{{current}});

        for (int call = 0; call < 8; call++) {
            Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, currentUri);
            shadowOf(app.getContentResolver()).setCursor(android.net.Uri.parse(currentUri), row);
            ring();
            assertEquals(other, lastTone(MediaStore.Audio.Media.IS_RINGTONE));
        }
    }

    @Test
    public void smsAndAlarmTonesComeFromTheirOwnPlaylists() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        String sms = playlist("Messages", false, false, false, "sms.mp3");
        String alarm = playlist("Mornings", false, false, false, "alarm.mp3");
        MainActivity activity = start();

        ((Spinner) activity.findViewById(R.id.smsSpinner)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.alarmsSpinner)).setSelection(2);
        settle();

        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(sms, lastTone(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        assertEquals(alarm, lastTone(MediaStore.Audio.Media.IS_ALARM));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    /** The system's phone-state broadcast while the phone rings. */
    void ring() {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void enable(String key, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, on).commit();
    }
}
