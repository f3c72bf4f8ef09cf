/*
 * Exercises a playlist's track screen in MainActivity under Robolectric. open starts the activity,
 * moves to tab 1, waits for the single playlist row and taps it, then keeps the track list in a
 * field. Tracks are small files written under external storage's Music folder, with lengths
 * supplied by the shadow metadata retriever or shadow media player. Results are checked on screen
 * (row texts, icons, hint visibility) and in the database through fileNames, which lists the
 * playlist's stored ringtones in DAO order. Playback is checked by reading MediaPlayerUtil's
 * private static player through reflection.
 */
package com.lorvetra.randtune;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvetra.randtune.activities.MainActivity;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.models.RingtoneModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.MediaPlayerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorvetra.randtune.PlaylistsTabTest.grantPermissions;
import static com.lorvetra.randtune.PlaylistsTabTest.longPress;
import static com.lorvetra.randtune.PlaylistsTabTest.playlist;
import static com.lorvetra.randtune.PlaylistsTabTest.tap;
import static com.lorvetra.randtune.PlaylistsTabTest.texts;
import static com.lorvetra.randtune.PlaylistsTabTest.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3, job 3: a playlist's ringtone screen, opened from the Playlists tab.
 */
public class RingtonesTest extends AppTestBase {

    /**
     * Set by open; tracks is looked up again after the screen is reopened.
     */
    private MainActivity activity;
    private RecyclerView tracks;
    /**
     * The Music folder under the shadow external storage root; audio creates it on demand.
     */
    private final File music = new File(Environment.getExternalStorageDirectory(), "Music");

    @Test
    public void showsAddsFileAndFolderRemovesAndClears() throws Exception {
        grantPermissions();
        File a = audio("a.mp3");
        File b = audio("b.ogg");
        // Only b gets a metadata length: 65000 ms is 65 s, which shows as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(b.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        PlaylistModel rock = playlist("Rock", false, false, false, 0);
        // a's row shows the length stored with the track, 00:07, since a has no registered
        // metadata.
        track(rock, a.getAbsolutePath(), "00:07");
        open();
        assertEquals("Rock", activity.getTitle().toString());
        assertEquals("[a.mp3][00:07]", texts(tracks.getChildAt(0)));
        // The hint stays hidden while the list has tracks.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.hint).getVisibility());

        // one file: the dialog opens at the storage root, into Music, pick b.ogg
        activity.findViewById(R.id.ringtones_add_file).performClick();
        // Entries are matched by their exact shown text, and folders carry a trailing slash.
        pick("Music/");
        pick("b.ogg");
        assertEquals("[b.ogg][01:05]", texts(tracks.getChildAt(1)));
        assertEquals(Arrays.asList("a.mp3", "b.ogg"), fileNames(rock));

        // a folder: into Music, OK adds each of its files
        activity.findViewById(R.id.ringtones_add_folder).performClick();
        pick("Music/");
        // OK adds each file in Music, a.mp3 included again, so the list grows from 2 to 4 with
        // duplicates kept in order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls until four rows exist instead of checking once right after the click.
        waitFor(() -> tracks.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("a.mp3", "b.ogg", "a.mp3", "b.ogg"), fileNames(rock));

        // Dismissing row 1 removes the first b.ogg, while the later copies keep their order.
        longPress(tracks, 1, R.id.dismiss);
        assertEquals(Arrays.asList("a.mp3", "a.mp3", "b.ogg"), fileNames(rock));
        assertEquals(3, tracks.getAdapter().getItemCount());

        // back on the Playlists tab, the row counts the tracks now; then reopen
        activity.onBackPressed();
        final RecyclerView playlists = (RecyclerView) activity.findViewById(R.id.playlists_recycler);
        // The playlist row's counter must reach 3 after the removal before the test reopens the
        // playlist.
        waitFor(() -> "[Rock][3 tracks]".equals(texts(playlists.getChildAt(0))));
        tap(playlists, 0);
        tracks = (RecyclerView) activity.findViewById(R.id.ringtones);

        activity.findViewById(R.id.ringtones_clear_list).performClick();
        // Confirming clears both the list and the database, and the hint shows again.
        answerConfirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, tracks.getAdapter().getItemCount());
        assertEquals(new ArrayList<String>(), fileNames(rock));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint).getVisibility());
    }

    /** The playing flag is true while a row is idle: a tap previews its track, a second tap stops it. */
    @Test
    public void tapPreviewsTrackAndTapAgainStops() throws Exception {
        grantPermissions();
        File a = audio("a.mp3");
        File b = audio("b.ogg");
        // Both files get a 60-second length, so the shadow player can prepare either one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlaylistModel rock = playlist("Rock", false, false, false, 0);
        track(rock, a.getAbsolutePath(), "01:00");
        track(rock, b.getAbsolutePath(), "01:00");
        open();

        tap(tracks, 0);
        assertPlaying(a);
        // The playing row shows stop, and the idle row still shows play.
        assertIcons(R.drawable.ic_stop_circle_outline_grey600_24dp, R.drawable.ic_play_circle_outline_cyan_a700_24dp);

        // another row takes over the preview
        tap(tracks, 1);
        assertPlaying(b);
        assertIcons(R.drawable.ic_play_circle_outline_cyan_a700_24dp, R.drawable.ic_stop_circle_outline_grey600_24dp);

        tap(tracks, 1);
        // A second tap on the playing row stops playback, and both icons return to play.
        assertFalse(MediaPlayerUtil.isPlaying());
        assertIcons(R.drawable.ic_play_circle_outline_cyan_a700_24dp, R.drawable.ic_play_circle_outline_cyan_a700_24dp);
    }

    /** Adding needs the storage permission (asked for first), and clearing asks first: "No" keeps the tracks. */
    @Test
    public void addAsksForStorageAndClearAsksFirst() throws Exception {
        // The playlist has two tracks, named Rock0.mp3 and Rock1.mp3 as the last check shows.
        // Storage is not granted yet.
        PlaylistModel rock = playlist("Rock", false, false, false, 2);
        open();
        // Forgets earlier dialogs, so the null check below proves that no file dialog opened.
        ShadowAlertDialog.reset();

        activity.findViewById(R.id.ringtones_add_file).performClick();
        // The screen asks for write access with request code 112. The test then answers with that
        // code, as the system would after a grant.
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        grantPermissions();
        activity.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ringtones_clear_list).performClick();
        // Answering No keeps both tracks on screen and in the database.
        answerConfirm(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, tracks.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Rock0.mp3", "Rock1.mp3"), fileNames(rock));
    }

    /** Starts the app, goes to the Playlists tab and taps its only playlist. */
    private void open() throws Exception {
        // setup runs the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.goToTab(1);
        final RecyclerView playlists = (RecyclerView) activity.findViewById(R.id.playlists_recycler);
        // Polls until the single playlist row has been laid out, so the tap can reach it.
        waitFor(() -> playlists.getChildCount() == 1);
        tap(playlists, 0);
        tracks = (RecyclerView) activity.findViewById(R.id.ringtones);
    }

    private File audio(String name) throws Exception {
        music.mkdirs();
        File file = new File(music, name);
        FileOutputStream out = new FileOutputStream(file);
        // Writes six bytes so the file exists with content; lengths come from the shadows each
        // test registers.
        out.write(new byte[]{'I', 'D', '3', 4, 0, 0});
        out.close();
        return file;
    }

    private static void pick(String entry) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Finds the entry's position by its shown text, then idles the main looper so the work the
        // click posts runs before the next step.
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(entry));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answerConfirm(int button) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> fileNames(PlaylistModel playlist) throws Exception {
        List<String> names = new ArrayList<>();
        for (RingtoneModel ringtone : HelperFactory.getHelper().getRingtoneModelDAO().getRingtonesByPlaylist(playlist)) {
            names.add(ringtone.getFileName());
        }
        return names;
    }

    private static void assertPlaying(File file) throws Exception {
        // The field is private and static, so it is opened by reflection and read with a null
        // instance.
        Field field = MediaPlayerUtil.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        assertTrue(MediaPlayerUtil.isPlaying());
        // The player must be playing and loaded with the file's own path.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf((MediaPlayer) field.get(null)).getDataSource());
    }

    /** The play / stop icon of each row shows what a tap does. */
    private void assertIcons(int first, int second) {
        assertEquals(first, shadowOf(playIcon(0).getDrawable()).getCreatedFromResId());
        assertEquals(second, shadowOf(playIcon(1).getDrawable()).getCreatedFromResId());
    }

    private android.widget.ImageView playIcon(int row) {
        // The play icon is the row's third child; a change to the row layout moves it.
        return (android.widget.ImageView) ((ViewGroup) tracks.getChildAt(row)).getChildAt(2);
    }
}
