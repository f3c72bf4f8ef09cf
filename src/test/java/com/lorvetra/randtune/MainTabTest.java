/*
 * Exercises the Main tab's three switches (calls, SMS, alarms) and its playlist spinners. It works
 * against real database rows, default shared preferences, a recording content resolver, and
 * Robolectric's permission, toast and dialog shadows. Each test seeds playlists and preferences,
 * starts the activity, acts on one view, and then settles so worker threads and their posted
 * callbacks finish before the DAO, preferences, ringtone uri and MediaStore inserts are checked.
 * useLegacyMediaStore must run before start so inserts are recorded, and the static helpers are
 * reused elsewhere, for example items() in MainActivityTest.
 */
package com.lorvetra.randtune;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvetra.randtune.activities.MainActivity;
import com.lorvetra.randtune.dao.PlaylistModelDAO;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.models.RingtoneModel;
import com.lorvetra.randtune.utils.Const;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3, job 1: the Main tab's switches and playlist spinners.
 */
public class MainTabTest extends AppTestBase {

    /**
     * The app asks for these three together. Granting all of them lets a switch or spinner take
     * effect at once instead of triggering a request.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This runs before any activity starts, so every insert the app makes goes to the
        // recording resolver.
        useLegacyMediaStore();
    }

    @Test
    public void choosingAPlaylistForCallsAssignsItAndSetsItsTrackAsRingtone() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Rock has no role yet. The returned path is rock.mp3 under the external storage Music
        // folder.
        String track = playlist("Rock", false, false, false, "rock.mp3");
        playlist("Jazz", false, false, false, "jazz.mp3");
        MainActivity activity = start();
        Spinner calls = (Spinner) activity.findViewById(R.id.callsSpinner);
        // The spinner lists "None" at 0, then playlists in stored order, so Rock is at 1 and Jazz
        // at 2.
        assertEquals(Arrays.asList("None", "Rock", "Jazz"), items(calls));

        // Choosing Rock assigns it for calls. The expected effects are the switch on, the
        // preference stored, a toast, and the track written as the ringtone.
        calls.setSelection(1);
        settle();

        assertEquals("Rock", dao().getCallPlaylist().getName());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.phoneCallSwitch)).isChecked());
        assertTrue(pref("callRandomizeEnabled"));
        assertEquals("Random ringtone for calls is on", ShadowToast.getTextOfLatestToast());
        // the phone had no ringtone ("None"): now it has the playlist's track
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        // lastTone returns the _data of the last insert flagged is_ringtone, which must be Rock's
        // first track.
        assertEquals(track, lastTone(MediaStore.Audio.Media.IS_RINGTONE));
        // The first assignment is followed by the rate dialog.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rate_app), message(rate));

        ((android.support.v7.app.AlertDialog) rate).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Accepting records the rate preference and starts an activity on the app's market page
        // uri.
        settle();
        assertTrue(pref(Const.RATE_PREF));
        assertEquals(Uri.parse("market://details?id=com.lorvetra.randtune"),
                shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void theRateDialogComesOnlyOnce() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        playlist("Rock", false, false, false, "rock.mp3");
        MainActivity activity = start();
        ((Spinner) activity.findViewById(R.id.callsSpinner)).setSelection(1);
        settle();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) rate).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        settle();

        ((Spinner) activity.findViewById(R.id.smsSpinner)).setSelection(1);
        settle();

        // The same dialog object is still the latest, so no new dialog was created, and the
        // declined one is closed.
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertFalse(rate.isShowing());
    }

    @Test
    public void choosingNothingClearsTheAssignmentAndRestoresTheSavedTone() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Rock is already marked for calls and the preference is on, so the spinner starts on
        // position 1. callsDefaultPath holds the tone to bring back.
        playlist("Rock", true, false, false, "rock.mp3");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("callRandomizeEnabled", true)
                .putString("callsDefaultPath", "content://media/internal/audio/media/12").commit();
        MainActivity activity = start();
        Spinner calls = (Spinner) activity.findViewById(R.id.callsSpinner);
        assertEquals(1, calls.getSelectedItemPosition());

        // Position 0 is "None", which clears the assignment.
        calls.setSelection(0);
        settle();

        assertNull(dao().getCallPlaylist());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.phoneCallSwitch)).isChecked());
        assertFalse(pref("callRandomizeEnabled"));
        assertEquals("Random ringtone for calls is off", ShadowToast.getTextOfLatestToast());
        // The phone's ringtone returns to the uri parsed from callsDefaultPath.
        assertEquals(Uri.parse("content://media/internal/audio/media/12"),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void withoutPermissionsItAsksAndADenialTurnsAllThreeOff() throws Exception {
        // All three switches are stored on, and nothing is granted, so start must request the
        // permissions.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("callRandomizeEnabled", true)
                .putBoolean("smsRandomizeEnabled", true).putBoolean("alarmsRandomizeEnabled", true).commit();
        MainActivity activity = start();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The results below are handed back under this same request code.
        assertEquals(12, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS)));
        // Asking alone changes nothing: the preferences stay on until the result arrives.
        assertTrue(pref("smsRandomizeEnabled"));

        // A single denial anywhere in the results turns all three preferences off. The order of
        // the results follows requestedPermissions.
        activity.onRequestPermissionsResult(12, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        assertFalse(pref("callRandomizeEnabled"));
        assertFalse(pref("smsRandomizeEnabled"));
        assertFalse(pref("alarmsRandomizeEnabled"));
    }

    @Test
    public void aSwitchMovedBeforeTheGrantStoresWhatItShowsAfterIt() throws Exception {
        // No permissions are granted in this test.
        MainActivity activity = start();
        SwitchCompat calls = (SwitchCompat) activity.findViewById(R.id.phoneCallSwitch);
        // on, but without the permissions it only asks for them
        calls.performClick();
        assertFalse(pref("callRandomizeEnabled"));

        shadowOf(app).grantPermissions(PERMISSIONS);
        // After the grant, the switch still shows on from the first click. This click turns it off
        // and stores false; the third click turns it on and stores true, so the stored value
        // matches what is shown.
        calls.performClick();
        settle();
        assertFalse(calls.isChecked());
        assertFalse(pref("callRandomizeEnabled"));
        calls.performClick();
        settle();
        assertTrue(pref("callRandomizeEnabled"));
    }

    @Test
    public void switchingAlarmsOnOffersTheAlarmsTabOnce() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = start();
        SwitchCompat alarms = (SwitchCompat) activity.findViewById(R.id.alarmSwitch);

        // With the permissions granted, switching alarms on stores the preference, shows a toast
        // and offers to open the Alarms tab.
        alarms.performClick();
        settle();
        assertTrue(pref("alarmsRandomizeEnabled"));
        assertEquals("Random alarm tone is on", ShadowToast.getTextOfLatestToast());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.to_alarms), message(offer));
        ((android.support.v7.app.AlertDialog) offer).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
        // Accepting moves the pager to position 2, the Alarms tab.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        // Switching off and on again keeps the preference on but brings no second offer: the
        // latest dialog is still the first one.
        alarms.performClick();
        alarms.performClick();
        settle();
        assertTrue(pref("alarmsRandomizeEnabled"));
        assertSame(offer, ShadowDialog.getLatestDialog());
    }

    // ---- shared with RandomTonesTest ----

    /**
     * The app targets API 23, whose MediaStore took a file path (_data) on insert; Robolectric's
     * media provider follows the API 29+ rules that refuse it. Without a provider, the resolver
     * records inserts and answers each with a new content uri.
     */
    static void useLegacyMediaStore() {
        // Registers no provider under the media authority.
        ShadowContentResolver.registerProviderInternal("media", null);
    }

    /**
     * setup() runs create, start and resume. settle() then lets the loads those steps start on
     * worker threads finish.
     */
    static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Stores a playlist with the given roles and one track per file name; returns the first track's path. */
    static String playlist(String name, boolean calls, boolean sms, boolean alarms, String... files) throws Exception {
        PlaylistModel playlist = new PlaylistModel();
        playlist.setName(name);
        playlist.setIsForCalls(calls);
        playlist.setIsForSms(sms);
        playlist.setIsForAlarms(alarms);
        // The playlist is created first so each track can store its generated id.
        dao().create(playlist);
        String first = null;
        for (String file : files) {
            RingtoneModel track = new RingtoneModel();
            track.setPath(new File(Environment.getExternalStorageDirectory(), "Music/" + file).getAbsolutePath());
            track.setFileName(file);
            track.setPlaylistModel(playlist);
            HelperFactory.getHelper().getRingtoneModelDAO().create(track);
            // Only the first track's path is kept; later ones leave it unchanged.
            first = first == null ? track.getPath() : first;
        }
        return first;
    }

    static PlaylistModelDAO dao() throws Exception {
        return HelperFactory.getHelper().getPlaylistModelDAO();
    }

    /** The file of the last tone written to the MediaStore with the given flag (is_ringtone, ...). */
    static String lastTone(String flag) {
        String path = null;
        // the list is shared by every resolver of the app
        for (ShadowContentResolver.InsertStatement insert
                : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            if (Boolean.TRUE.equals(values.getAsBoolean(flag))) {
                path = values.getAsString(MediaStore.MediaColumns.DATA);
            }
        }
        return path;
    }

    /**
     * A key that was never written reads as false.
     */
    boolean pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false);
    }

    /**
     * Expects string items; any other item type fails the cast.
     */
    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add((String) spinner.getAdapter().getItem(i));
        }
        return items;
    }

    /**
     * android.R.id.message is the framework id of an alert dialog's message text.
     */
    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
