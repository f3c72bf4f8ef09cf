/*
 * Builds the database a version 3 install left behind, starts MainActivity with storage and phone
 * permissions granted, and checks what the app's upgrade made of the legacy lists. legacyDatabase
 * runs before the activity is built, so the file is already at version 3 when the app first opens
 * it. The test then runs the main looper until the Playlists tab shows two rows and no thread with
 * a default Thread-N name is alive. After that it reads the result back in two ways: through
 * HelperFactory's helper and through the text of the tab's rows.
 */
package com.lorvetra.randtune;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvetra.randtune.activities.MainActivity;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.models.RingtoneModel;
import com.lorvetra.randtune.receivers.BootReceiver;
import com.lorvetra.randtune.utils.DBUtils.DatabaseHelper;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpgradeTest extends AppTestBase {

    /**
     * The Robolectric application supplies both the database path, where the legacy file goes, and
     * the files directory, where the song file goes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Writes the database a version 3 install left: the legacy call, alarm and SMS lists. */
    private void legacyDatabase(String song) {
        // The upgrade sees this file only if the app's helper opens the same name. mkdirs is
        // needed because the databases directory may not exist yet in a fresh sandbox, and
        // openOrCreateDatabase cannot create missing parent directories.
        File file = app.getDatabasePath("randtone.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // All three legacy tables share one column layout, so a single CREATE statement serves
        // each of them.
        for (String table : new String[]{"call_ringtones", "alarm_ringtones", "sms"}) {
            db.execSQL("CREATE TABLE `" + table + "` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` VARCHAR, `skip` BOOLEAN, `file_name` VARCHAR)");
        }
        // The table name is filled in with String.format, and path and file name are bound as
        // parameters. Every row has skip set to 0.
        String insert = "INSERT INTO `%s` (`path`, `skip`, `file_name`) VALUES (?, 0, ?)";
        // The call list gets two rows. The first points at a real empty file that has duration
        // metadata. The second points at a path that does not exist, which later yields "file not
        // found".
        db.execSQL(String.format(insert, "call_ringtones"), new Object[]{song, "song.mp3"});
        db.execSQL(String.format(insert, "call_ringtones"), new Object[]{"/sdcard/Music/gone.mp3", "gone.mp3"});
        // The alarm list gets a row, but the test later expects only two playlists, so the upgrade
        // turns only the call and SMS lists into playlists.
        db.execSQL(String.format(insert, "alarm_ringtones"), new Object[]{"/sdcard/Music/wake.mp3", "wake.mp3"});
        db.execSQL(String.format(insert, "sms"), new Object[]{"/sdcard/Music/beep.mp3", "beep.mp3"});
        // setVersion writes SQLite's user_version, so the app's helper sees version 3 and runs its
        // upgrade steps up to version 5.
        db.setVersion(3);
        db.close();
    }

    /**
     * Returns true while any live thread still has the Thread-<n> name that Java gives unnamed
     * threads. The test takes this as the sign that the tabs' background loaders are still busy.
     */
    private static boolean workersRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the text of every TextView under the view, depth first, putting "|" after each one.
     * For example, a row with a name "X 1" and a count "2 tracks" gives "X 1|2 tracks|". Any other
     * leaf view gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void version3CallAndSmsListsBecomePlaylists() throws Exception {
        File song = new File(app.getFilesDir(), "song.mp3");
        new FileOutputStream(song).close();
        // 125000 ms is 125 s, that is 2 min 5 s, and the upgrade is expected to store it as
        // "02:05" (see the assertion below).
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        legacyDatabase(song.getPath());
        // the older install already holds its permissions, so the main tab sets tones from the
        // playlists: the app's API 23 media store takes file paths (Robolectric's fake refuses them)
        ShadowContentResolver.registerProviderInternal("media", null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        // setup() takes the activity through create, start and resume, so the tabs begin loading
        // at once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.goToTab(1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.playlists_recycler);
        // wait for the tabs' worker threads and what they post back
        for (int i = 0; i < 200 && (list.getChildCount() < 2 || workersRunning()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        DatabaseHelper helper = HelperFactory.getHelper();
        assertEquals(5, helper.getReadableDatabase().getVersion());
        // the version 5 step stops the old reminder, not the re-arming of alarms after a reboot
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
        List<PlaylistModel> playlists = helper.getPlaylistModelDAO().getAllPlaylists();
        // The list's toString is the assertion message, so a failure shows which playlists were
        // made.
        assertEquals(playlists.toString(), 2, playlists.size());
        PlaylistModel calls = helper.getPlaylistModelDAO().getCallPlaylist();
        PlaylistModel sms = helper.getPlaylistModelDAO().getSmsPlaylist();
        String[] names = app.getResources().getStringArray(R.array.playlists);
        // The playlist name is the string-array entry plus " 1": index 0 is for the call list and
        // index 1 is for the SMS list. The flags show that each playlist serves only its own kind.
        assertEquals(names[0] + " 1", calls.getName());
        assertFalse(calls.getIsForSms() || calls.getIsForAlarms());
        assertEquals(names[1] + " 1", sms.getName());
        assertFalse(sms.getIsForCalls() || sms.getIsForAlarms());

        List<RingtoneModel> callTracks = helper.getRingtoneModelDAO().getRingtonesByPlaylist(calls);
        // The tracks come back in insertion order: song.mp3 first, then the missing gone.mp3.
        assertEquals(2, callTracks.size());
        assertEquals("song.mp3", callTracks.get(0).getFileName());
        assertEquals(song.getPath(), callTracks.get(0).getPath());
        assertEquals("02:05", callTracks.get(0).getFileLength());
        assertEquals("file not found", callTracks.get(1).getFileLength());
        List<RingtoneModel> smsTracks = helper.getRingtoneModelDAO().getRingtonesByPlaylist(sms);
        assertEquals(1, smsTracks.size());
        assertEquals("/sdcard/Music/beep.mp3", smsTracks.get(0).getPath());

        // the Playlists tab lists both with their track counts
        assertEquals(2, list.getChildCount());
        // A row's text begins with the playlist name, then its track count (2 for calls, 1 for
        // SMS), followed by a space.
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).startsWith(names[0] + " 1|2 "));
        assertTrue(texts(list.getChildAt(1)), texts(list.getChildAt(1)).startsWith(names[1] + " 1|1 "));
    }
}
