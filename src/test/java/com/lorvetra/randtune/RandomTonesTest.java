/*
 * Drives the app's random-tone choice under Robolectric. Each test builds playlists with the
 * shared MainTabTest helpers and sets preference switches or spinner selections. It then fakes an
 * incoming call by broadcasting the ringing phone state and draining the main looper. Results are
 * read from the system default ringtone, notification and alarm URIs, and from the tone lastTone
 * reports for a media-store column. setUp runs before each test: it runs the shared media-store
 * setup and sets the shadow telephony call state to ringing, which each ring() relies on.
 */
package com.lorvetra.randtune;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import com.lorvetra.randtune.activities.MainActivity;
import com.lorvetra.randtune.models.PlaylistModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import static com.lorvetra.randtune.MainTabTest.PERMISSIONS;
import static com.lorvetra.randtune.MainTabTest.lastTone;
import static com.lorvetra.randtune.MainTabTest.playlist;
import static com.lorvetra.randtune.MainTabTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3, job 4: RandomTrackSetter makes a random track of the assigned playlist the default tone.
 */
public class RandomTonesTest extends AppTestBase {

    /**
     * Assigned anew in setUp. The tests read default tone URIs and write preferences through it.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainTabTest.useLegacyMediaStore();
        // The shadow call state is set to ringing with a sample number, so any call-state query
        // made while handling ring() agrees with the broadcast's extra.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
    }

    @Test
    public void anIncomingCallSetsARingtoneFromTheCallsPlaylist() throws Exception {
        // A second playlist with other flags exists, so the checks can tell which playlist the
        // tone came from: only call.mp3's path passes.
        playlist("Other", false, true, true, "other.mp3");
        String track = playlist("Calls", true, false, false, "call.mp3");
        // enable commits the switch before the broadcast is sent.
        enable("callRandomizeEnabled", true);

        // no ringtone set on the phone ("None")
        ring();

        // Two checks are needed: the system default must now be set, and the ringtone tone must be
        // the exact track path that playlist returned.
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(track, lastTone(MediaStore.Audio.Media.IS_RINGTONE));
    }

    @Test
    public void noRingtoneChangeWhenCallsAreOffOrHaveNoPlaylist() throws Exception {
        playlist("Calls", true, false, false, "call.mp3");
        // The first case keeps the playlist but turns the switch off, and the default ringtone
        // must stay unset.
        enable("callRandomizeEnabled", false);
        ring();
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        // After fullResetPlaylist(0), turning the switch back on must still leave the default
        // unset; this covers the no-playlist half of the test's name.
        MainTabTest.dao().fullResetPlaylist(0);
        enable("callRandomizeEnabled", true);
        ring();
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void theNewRingtoneIsNotTheCurrentOne() throws Exception {
        // With two tracks, b.mp3 is the only tone that differs from the current one. So the
        // expected path is a's path with the file name swapped.
        String current = playlist("Calls", true, false, false, "a.mp3", "b.mp3");
        String other = current.replace("a.mp3", "b.mp3");
        enable("callRandomizeEnabled", true);
        // The current ringtone URI points at a fake row whose _data column holds a.mp3's path, so
        // the current track is identifiable from the URI alone.
        String currentUri = "content://media/external/audio/media/7";
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.MediaColumns.DATA));
        row.setResults(new Object[][]{{current}});

        // Each of the eight rounds demands b.mp3. A pick that ignored the current track would pass
        // all rounds only with chance 1/2^8 = 1/256.
        for (int call = 0; call < 8; call++) {
            // The setting and cursor are reinstalled every round, because the previous ring may
            // have replaced the default ringtone.
            Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, currentUri);
            shadowOf(app.getContentResolver()).setCursor(android.net.Uri.parse(currentUri), row);
            ring();
            assertEquals(other, lastTone(MediaStore.Audio.Media.IS_RINGTONE));
        }
    }

    @Test
    public void aCurrentRingtoneRowWithoutAPathIsReplacedToo() throws Exception {
        playlist("Calls", true, false, false, "a.mp3");
        enable("callRandomizeEnabled", true);
        String currentUri = "content://media/external/audio/media/7";
        // the row's path is empty, or the provider answers without a path column
        for (String column : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE}) {
            // A fresh cursor and setting for each column, since the first round's ring may have
            // changed the default ringtone.
            RoboCursor row = new RoboCursor();
            row.setColumnNames(Collections.singletonList(column));
            row.setResults(new Object[][]{{null}});
            Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, currentUri);
            shadowOf(app.getContentResolver()).setCursor(Uri.parse(currentUri), row);

            ring();

            // Only inequality is checked: any new URI other than the current one passes, whichever
            // track was chosen.
            assertNotEquals(currentUri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString());
        }
    }

    @Test
    public void smsAndAlarmTonesComeFromTheirOwnPlaylists() throws Exception {
        // Grants the shared permission set before the activity starts, so it starts with them
        // already held.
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
        // Choosing SMS and alarm playlists leaves the call ringtone untouched.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void aPlaylistKeepsOnlyTheRolesLastChosenForIt() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        playlist("A", false, false, false, "a.mp3");
        String b = playlist("B", false, false, false, "b.mp3");
        MainActivity activity = start();
        Spinner calls = (Spinner) activity.findViewById(R.id.callsSpinner);

        // Calls goes to A, then to B. The check on first below shows that A loses the calls role
        // once B takes it.
        calls.setSelection(1);
        settle();
        calls.setSelection(2);
        settle();
        ((Spinner) activity.findViewById(R.id.smsSpinner)).setSelection(2);
        settle();
        ((Spinner) activity.findViewById(R.id.alarmsSpinner)).setSelection(1);
        settle();

        // first is expected to be A here. It keeps only the alarm role, having lost calls to B,
        // and it never held SMS.
        PlaylistModel first = MainTabTest.dao().getAllPlaylists().get(0);
        assertFalse(first.getIsForCalls() || first.getIsForSms());
        assertEquals("B", MainTabTest.dao().getCallPlaylist().getName());
        assertEquals("B", MainTabTest.dao().getSmsPlaylist().getName());
        assertEquals("A", MainTabTest.dao().getAlarmPlaylist().getName());
        // The ring then takes B's track, showing that the role change reached the call path.
        ring();
        assertEquals(b, lastTone(MediaStore.Audio.Media.IS_RINGTONE));
    }

    @Test
    public void aCallSetsItsRingtoneAfterTheSameFileBecameTheSmsTone() throws Exception {
        // Registers MediaRows under the media authority, so inserts, deletes and queries on media
        // URIs go through its map.
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, "media");
        shadowOf(app).grantPermissions(PERMISSIONS);
        String track = playlist("One", false, false, false, "one.mp3");
        MainActivity activity = start();
        ((Spinner) activity.findViewById(R.id.callsSpinner)).setSelection(1);
        settle();
        ((Spinner) activity.findViewById(R.id.smsSpinner)).setSelection(1);
        settle();

        ring();

        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // If the ringtone's id names no live row, rows.get gives null and getAsString throws. So
        // this checks both that the row exists and that its path is the track's.
        assertEquals(track, media.rows.get(ContentUris.parseId(ringtone)).getAsString(MediaStore.MediaColumns.DATA));
    }

    /**
     * Android 6's media store for these tests: keeps inserted rows, deletes by _data, and answers an
     * empty cursor for a removed row.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * Rows are keyed by id in ascending order. Ids start at 1 because lastId is
         * pre-incremented, so the first insert returns the URI with /1 appended.
         */
        final Map<Long, ContentValues> rows = new TreeMap<>();
        long lastId;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids are never reused: after a delete, the next insert still takes lastId + 1.
            rows.put(++lastId, values);
            return ContentUris.withAppendedId(uri, lastId);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            int before = rows.size();
            // Matches only the first selection argument against each row's _data, ignoring the
            // selection text and the URI. For example, two rows with the same path are both
            // removed and 2 is returned.
            rows.values().removeIf(row -> selectionArgs[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
            return before - rows.size();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // There is always one _data column. A known id gives one row; an unknown or deleted id
            // gives an empty cursor, not null.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            ContentValues row = rows.get(ContentUris.parseId(uri));
            if (row != null) cursor.addRow(new Object[]{row.getAsString(MediaStore.MediaColumns.DATA)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }

    /** The system's phone-state broadcast while the phone rings. */
    void ring() {
        // Only the ringing state extra is sent. Idling the main looper then lets registered
        // receivers and the work they post run before the test checks results.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void enable(String key, boolean on) {
        // Uses commit rather than apply, so the value is stored before the next statement acts on
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, on).commit();
    }
}
