/*
 * Tests the Settings screen of MainActivity. openSettings grants permissions, builds the activity
 * and taps the toolbar's settings item; the rows then show saved default tones by title and
 * length. pick taps a row and checks that a system ringtone picker was started for a result. It
 * then takes the activity through pause, stop, restart and resume around handing back the picker's
 * answer, as if the picker had covered the app. Tones are inserted into the internal media store
 * with a length registered on the shadow media player, and saved choices are read back from shared
 * preferences by key.
 */
package com.lorvetra.randtune;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetra.randtune.activities.MainActivity;
import com.lorvetra.randtune.utils.MediaPlayerUtil;
import com.lorvetra.randtune.utils.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        // Advances the main looper by 100 ms rather than only idling, so work posted with a short
        // delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Text of the row's name (1) or length (2) line. */
    private static String rowText(Activity activity, int rowId, int line) {
        ViewGroup ripple = (ViewGroup) activity.findViewById(rowId);
        // The row is a ripple layout whose first child groups the text lines.
        ViewGroup texts = (ViewGroup) ripple.getChildAt(0);
        return ((TextView) texts.getChildAt(line)).getText().toString();
    }

    private static int icon(Activity activity, int buttonId) {
        return shadowOf(((ImageView) activity.findViewById(buttonId)).getDrawable()).getCreatedFromResId();
    }

    /** Taps an item of the action bar's options menu, as the user does. */
    static void clickMenu(Activity activity, int itemId) {
        Toolbar toolbar = findToolbar(activity.getWindow().getDecorView());
        // performIdentifierAction returns false when no item has that id, so the assert fails at
        // once.
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    /**
     * Searches depth-first from the decor view and returns the first Toolbar found, or null, in
     * which case clickMenu throws.
     */
    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = findToolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tone in the media store with its length known to the media player. */
    private Uri tone(String title, int millis) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
        // The length is keyed to the new content URI; for example, 125000 ms later shows as 02:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return uri;
    }

    /** Starts the app with its permissions granted (no permission request) and opens Settings. */
    private ActivityController<MainActivity> openSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        clickMenu(controller.get(), R.id.action_settings);
        return controller;
    }

    /** Taps a row, checks that the system picker starts, and hands the picker's answer back. */
    private static void pick(ActivityController<MainActivity> controller, int rowId, int resultCode, Intent data) {
        MainActivity activity = controller.get();
        // MaterialRippleLayout hands its click listener and taps to its child
        ((ViewGroup) activity.findViewById(rowId)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The tap must start the system ringtone picker for a result.
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // the picker covers the app, which comes back to the front with the answer
        controller.pause().stop();
        controller.restart();
        // The answer is delivered between restart and resume, the order in which a returning
        // activity gets it.
        shadowOf(activity).receiveResult(picker.intent, resultCode, data);
        controller.resume();
        idle();
    }

    @Test
    public void showsSavedTonesPicksANewOneAndPreviewsIt() {
        // a fresh install saves the device's alarm tone as the alarms default (none set for the others)
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, tone("Chimes", 125000).toString());
        Uri bells = tone("Bells", 65000);

        ActivityController<MainActivity> controller = openSettings();
        MainActivity activity = controller.get();
        assertEquals("Settings", activity.getTitle().toString());
        assertEquals("Chimes", rowText(activity, R.id.alarmsDefault, 1));
        assertEquals("02:05", rowText(activity, R.id.alarmsDefault, 2));
        assertEquals(app.getString(R.string.default_hint), rowText(activity, R.id.smsDefault, 1));
        assertEquals(app.getString(R.string.default_hint), rowText(activity, R.id.callsDefault, 1));

        pick(controller, R.id.smsDefault, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bells));
        // Only the SMS key is written; the calls key stays unset.
        assertEquals(bells.toString(), SharedPrefsUtils.getStringPreference(app, "smsDefaultPath"));
        assertNull(SharedPrefsUtils.getStringPreference(app, "callsDefaultPath"));
        assertEquals("Bells", rowText(activity, R.id.smsDefault, 1));
        assertEquals("01:05", rowText(activity, R.id.smsDefault, 2));

        // play previews the picked tone, a second tap stops it
        activity.findViewById(R.id.smsPlay).performClick();
        // Play previews the saved tone, and the button's icon turns to stop.
        assertTrue(MediaPlayerUtil.isPlaying());
        assertEquals(R.drawable.ic_stop_circle_outline_grey600_24dp, icon(activity, R.id.smsPlay));
        activity.findViewById(R.id.smsPlay).performClick();
        assertFalse(MediaPlayerUtil.isPlaying());
        assertEquals(R.drawable.ic_play_circle_outline_cyan_a700_24dp, icon(activity, R.id.smsPlay));
    }

    @Test
    public void cancelledOrSilentPickSavesNothing() {
        ActivityController<MainActivity> controller = openSettings();
        pick(controller, R.id.callsDefault, Activity.RESULT_CANCELED, null);
        // "Silent" answers OK without a tone
        pick(controller, R.id.callsDefault, Activity.RESULT_OK, new Intent());

        // Neither a cancel nor an OK without a picked URI stores a key, and the row keeps its
        // hint.
        assertNull(SharedPrefsUtils.getStringPreference(app, "callsDefaultPath"));
        assertEquals(app.getString(R.string.default_hint), rowText(controller.get(), R.id.callsDefault, 1));
    }

    @Test
    public void aTonePickedWhileTheScreenWasRecreatedIsSaved() {
        Uri bells = tone("Bells", 65000);
        ActivityController<MainActivity> controller = openSettings();
        ((ViewGroup) controller.get().findViewById(R.id.callsDefault)).getChildAt(0).performClick();

        // the app is rotated behind the picker, which then answers the new activity
        controller.recreate();
        // The result goes straight to the recreated activity with request code 1111. The saved key
        // and row text below show that it was handled there.
        shadowOf(controller.get()).callOnActivityResult(1111, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bells));
        idle();

        assertEquals(bells.toString(), SharedPrefsUtils.getStringPreference(app, "callsDefaultPath"));
        assertEquals("Bells", rowText(controller.get(), R.id.callsDefault, 1));
    }

    @Test
    public void backFromAboutShowsTheSettingsTitleAgain() {
        MainActivity activity = openSettings().get();
        clickMenu(activity, R.id.action_about);
        assertEquals("About", activity.getTitle().toString());

        activity.onBackPressed();
        idle();

        // Going back from About must restore the Settings title.
        assertEquals("Settings", activity.getTitle().toString());
    }
}
