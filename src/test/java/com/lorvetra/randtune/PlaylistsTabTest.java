/*
 * Exercises the Playlists tab inside a running MainActivity. It covers rows with track counts and
 * role icons, and adding, renaming and deleting through the floating button, the name dialog and
 * the long-press popup. It also covers opening a playlist's track screen, the empty hint, the buy
 * area and the free package's two-playlist limit. Data is seeded and read back through the ORMLite
 * DAOs, while UI steps run synchronously and waitFor covers list reloads done on worker threads.
 * The static helpers drive rows, popups and dialogs and are also used by MainActivityTest.
 */
package com.lorvetra.randtune;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lorvetra.randtune.activities.MainActivity;
import com.lorvetra.randtune.fragments.RingtonesFragment;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.models.RingtoneModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3, job 2: the Playlists tab, driven from MainActivity.
 */
public class PlaylistsTabTest extends AppTestBase {

    @Test
    public void listsAddsRenamesDeletesAndOpensPlaylists() throws Exception {
        grantPermissions();
        // calls and alarms are on already, as for a user who assigned them before
        SharedPrefsUtils.setBooleanPreference(RuntimeEnvironment.getApplication(), "callRandomizeEnabled", true);
        SharedPrefsUtils.setBooleanPreference(RuntimeEnvironment.getApplication(), "alarmsRandomizeEnabled", true);
        // Calls and alarms roles, with two tracks stored as /sdcard/Rock0.mp3 and
        // /sdcard/Rock1.mp3.
        playlist("Rock", true, false, true, 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.playlists_recycler);
        // The list is filled from a worker thread, so the row appears only after waiting.
        waitFor(() -> list.getChildCount() == 1);

        // the row: name, track count and the roles (calls and alarms tinted, SMS grey)
        assertEquals("[Rock][2 tracks]", texts(list.getChildAt(0)));
        int on = ContextCompat.getColor(activity, R.color.mainApp);
        int off = ContextCompat.getColor(activity, R.color.darkMediumGray);
        assertEquals(new PorterDuffColorFilter(on, PorterDuff.Mode.SRC_IN), icon(list, 0, R.id.call));
        assertEquals(new PorterDuffColorFilter(off, PorterDuff.Mode.SRC_IN), icon(list, 0, R.id.sms));
        assertEquals(new PorterDuffColorFilter(on, PorterDuff.Mode.SRC_IN), icon(list, 0, R.id.alarm));

        // The button opens the name dialog, and answerNameDialog confirms it with the name.
        activity.findViewById(R.id.add_playlist_fab).performClick();
        answerNameDialog("Pop");
        // DAO order lists a new playlist after the existing ones.
        assertEquals("[Rock, Pop]", names());
        assertEquals("[Pop][0 tracks]", texts(list.getChildAt(1)));

        // The long-press popup's edit button reopens the name dialog, filled in with the current
        // name.
        longPress(list, 1, R.id.edit);
        assertEquals("Pop", nameField().getText().toString());
        answerNameDialog("Metal");
        assertEquals("[Rock, Metal]", names());
        assertEquals("[Metal][0 tracks]", texts(list.getChildAt(1)));

        // Deletes Rock, which held every stored track. The following check therefore shows that
        // its tracks go with it.
        longPress(list, 0, R.id.dismiss);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("[Metal]", names());
        assertTrue(HelperFactory.getHelper().getRingtoneModelDAO().queryForAll().isEmpty());

        // A tap opens the playlist's tracks screen in the container and sets the title to the
        // playlist's name.
        tap(list, 0);
        RingtonesFragment screen = (RingtonesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(screen.isResumed());
        assertEquals("Metal", activity.getTitle().toString());
    }

    @Test
    public void emptyHintBuyAreaAndFreeLimit() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View hint = activity.findViewById(R.id.tv_is_empty_hint);
        View buy = activity.findViewById(R.id.buy_area);
        View fab = activity.findViewById(R.id.add_playlist_fab);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.playlists_recycler);
        // With no playlists the hint appears once the load finishes, and the buy area stays
        // hidden.
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, buy.getVisibility());

        // a blank name adds nothing
        fab.performClick();
        // A name of only spaces counts as blank.
        answerNameDialog("  ");
        assertEquals("[]", names());
        assertEquals(View.VISIBLE, hint.getVisibility());

        fab.performClick();
        answerNameDialog("A");
        assertEquals(View.GONE, hint.getVisibility());
        // With one playlist the hint hides and the buy area shows.
        assertEquals(View.VISIBLE, buy.getVisibility());
        fab.performClick();
        answerNameDialog("B");

        // the free package holds two playlists: a third tap asks nothing
        Dialog last = ShadowDialog.getLatestDialog();
        fab.performClick();
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals("[A, B]", names());

        activity.findViewById(R.id.buy_randtune).performClick();
        // The buy button starts an activity on the pro package's market uri.
        assertTrue(startedUris().contains("market://details?id=com.lorvetra.randtunepro"));

        longPress(list, 0, R.id.dismiss);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The buy area stays while any playlist remains and hides, with the hint back, at zero.
        assertEquals(View.VISIBLE, buy.getVisibility());
        longPress(list, 0, R.id.dismiss);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, buy.getVisibility());
        assertEquals("[]", names());
    }

    // ---- helpers, shared with RingtonesTest ----

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Track i is stored as /sdcard/<name><i>.mp3 with length 00:01. A count of 0 stores the
     * playlist alone.
     */
    static PlaylistModel playlist(String name, boolean calls, boolean sms, boolean alarms, int tracks) throws Exception {
        PlaylistModel playlist = new PlaylistModel();
        playlist.setName(name);
        playlist.setIsForCalls(calls);
        playlist.setIsForSms(sms);
        playlist.setIsForAlarms(alarms);
        HelperFactory.getHelper().getPlaylistModelDAO().create(playlist);
        for (int i = 0; i < tracks; i++) {
            track(playlist, "/sdcard/" + name + i + ".mp3", "00:01");
        }
        return playlist;
    }

    static void track(PlaylistModel playlist, String path, String length) throws Exception {
        RingtoneModel ringtone = new RingtoneModel();
        ringtone.setPath(path);
        // The file name is the text after the last slash. Without a slash, -1 + 1 gives 0 and the
        // whole path is kept.
        ringtone.setFileName(path.substring(path.lastIndexOf('/') + 1));
        ringtone.setFileLength(length);
        ringtone.setPlaylistModel(playlist);
        HelperFactory.getHelper().getRingtoneModelDAO().create(ringtone);
    }

    static String names() throws Exception {
        List<String> names = new ArrayList<>();
        for (PlaylistModel playlist : HelperFactory.getHelper().getPlaylistModelDAO().getAllPlaylists()) {
            names.add(playlist.getName());
        }
        // The result is the list's string form, for example "[Rock, Pop]", or "[]" when there are
        // none.
        return names.toString();
    }

    /** A row whose root is a ripple hands touches to the ripple's child, which holds the listeners. */
    static View touched(RecyclerView list, int row) {
        View root = list.getChildAt(row);
        return root instanceof MaterialRippleLayout ? ((ViewGroup) root).getChildAt(0) : root;
    }

    static void tap(RecyclerView list, int row) {
        touched(list, row).performClick();
        // Runs what the tap posted, such as the fragment transaction.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longPress(RecyclerView list, int row, int popupButton) {
        touched(list, row).performLongClick();
        // The popup opened by the long press is the latest one. Its button is found in its content
        // view and clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(popupButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EditText nameField() {
        // Returns the first EditText found depth first in the latest dialog's window.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
    }

    static void answerNameDialog(String name) {
        nameField().setText(name);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> startedUris() {
        List<String> uris = new ArrayList<>();
        Intent intent;
        // Pulling each intent removes it from the queue, so a later call sees only newer starts.
        // An intent without data adds "null".
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            uris.add(String.valueOf(intent.getData()));
        }
        return uris;
    }

    static Object icon(RecyclerView list, int row, int id) {
        // Returns null if the icon has no color filter.
        return ((ImageView) list.getChildAt(row).findViewById(id)).getColorFilter();
    }

    /**
     * Concatenates the visible text views depth first, e.g. "[Rock][2 tracks]". A hidden view adds
     * nothing along with its subtree, and a CheckBox is left out although it is a TextView.
     */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return view instanceof android.widget.CheckBox ? "" : "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder result = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result.toString();
    }

    /**
     * Depth-first preorder: returns the view itself if it matches, otherwise the first match among
     * its descendants, or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
