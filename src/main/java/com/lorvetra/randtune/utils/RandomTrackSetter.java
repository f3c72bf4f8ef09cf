/*
 * Three entry points, one each for calls, SMS and alarms, share one flow. Each checks a
 * shared-preference switch and loads the tracks of the playlist with that role through the helper
 * from HelperFactory. It then resolves the current default sound to a file path, draws a random
 * track that differs from it, replaces that file's MediaStore row with one flagged for the role,
 * and makes the new row's URI the system default. getPlaylistTracks and getRealPathFromURI feed
 * the first steps, and appendLog writes each attempt and any failure of the final step to a text
 * file on external storage. Apart from the writer field that appendLog reuses, the class keeps no
 * state between calls.
 */
package com.lorvetra.randtune.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.models.RingtoneModel;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks a random track of the playlist assigned to calls, SMS or alarms and makes it the default
 * ringtone, notification or alarm sound through MediaStore and RingtoneManager.
 */
public class RandomTrackSetter {
    private static final String TAG = "RANDOM TRACK";
    /**
     * Reassigned and closed on every appendLog call, so between calls it refers to a closed
     * writer.
     */
    public static BufferedWriter out;


    /**
     * Changes the default phone ringtone when "callRandomizeEnabled" is on, which is also the case
     * when the preference was never stored. An empty call playlist leaves the ringtone untouched,
     * and an SQLException while loading tracks is logged and swallowed.
     */
    public static void setRandomTrack(Context context) {
        if(SharedPrefsUtils.getBooleanPreference(context, "callRandomizeEnabled",true)) {
            try {
                Log.d(TAG, "reading from database");
                List<RingtoneModel> callModels = getPlaylistTracks(HelperFactory.getHelper().getPlaylistModelDAO().getCallPlaylist());
                Log.d(TAG, "DB size === " + callModels.size());
                if (callModels.size() > 0) {
                    Random rand = new Random();
                    final Uri oldRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
                    // The current default is compared as a path string with each track's stored
                    // path, so it is only skipped when both strings match exactly.
                    final String oldUri = getRealPathFromURI(oldRingtoneUri, context);

                    Log.d(TAG, "old uri == " + oldUri);
                    RingtoneModel callModel;
                    boolean stop;
                    // Pick a track different from the current ringtone, unless there is only one
                    do {
                        // Example: with three tracks, one of them the current ringtone, each draw
                        // ends the loop with chance 2/3. With a single track the first draw ends
                        // it, even if that track is the current one.
                        callModel = callModels.get(rand.nextInt(callModels.size()));
                        stop = !oldUri.equals(callModel.getPath()) || callModels.size() == 1;
                    } while (!stop);
                    File file = new File(callModel.getPath());
                    Log.d(TAG, "setting ringtone file with new path === " + file.getAbsolutePath());
                    final String filepath = file.getAbsolutePath();

                    File ringtoneFile = new File(filepath);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName());
                    // Size and duration are fixed values written for every track, not read from
                    // the file.
                    values.put(MediaStore.MediaColumns.SIZE, 215454);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    values.put(MediaStore.Audio.Media.DURATION, 230);
                    // The four flags mark the row as usable as a ringtone and not as a
                    // notification, alarm or music.
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    Log.i(TAG, "the absolute path of the file is :" + ringtoneFile.getAbsolutePath());


                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                    // Rows already holding this path are removed first, so the insert below leaves
                    // one row for the file.
                    context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});

                    // The returned URI names the new row and is what becomes the default below.
                    Uri newUri = context.getContentResolver().insert(uri, values);
                    // The system can refuse the change, for example with a SecurityException when
                    // the app may not write system settings. Catching Throwable sends the message
                    // to the log file instead of the caller. The log line is written before the
                    // attempt, so it records tries as well as successes.
                    try {
                        appendLog("setting ringtone with file name === " + file.getName() + " and path === " + file.getAbsolutePath());
                        RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);


                    } catch (Throwable t) {
                        appendLog(t.getMessage());
                    }
                }
            } catch (SQLException e) {
                Log.e(TAG, "error while reading from database === " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Same flow as setRandomTrack, but for the notification sound. It is gated by
     * "smsRandomizeEnabled", draws from the SMS playlist and avoids the current notification
     * default.
     */
    public static void setRandomSms(Context context) {
        if(SharedPrefsUtils.getBooleanPreference(context, "smsRandomizeEnabled", true)) {
            try {
                Log.d(TAG, "reading from database");
                List<RingtoneModel> smsModels = getPlaylistTracks(HelperFactory.getHelper().getPlaylistModelDAO().getSmsPlaylist());
                Log.d(TAG, "DB size === " + smsModels.size());
                if (smsModels.size() > 0) {
                    Random rand = new Random();
                    // Reads the notification default, so a notification sound chosen elsewhere
                    // also counts as the track to avoid.
                    final Uri oldRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                    final String oldUri = getRealPathFromURI(oldRingtoneUri, context);

                    Log.d(TAG, "old uri == " + oldUri);
                    RingtoneModel smsModel;
                    boolean stop;
                    // Pick a sound different from the current notification sound, unless there is only one
                    do {
                        smsModel = smsModels.get(rand.nextInt(smsModels.size()));
                        stop = !oldUri.equals(smsModel.getPath()) || smsModels.size() == 1;
                    } while (!stop);
                    File file = new File(smsModel.getPath());
                    Log.d(TAG, "setting ringtone file with new path === " + file.getAbsolutePath());
                    final String filepath = file.getAbsolutePath();

                    File ringtoneFile = new File(filepath);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName());
                    values.put(MediaStore.MediaColumns.SIZE, 215454);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    values.put(MediaStore.Audio.Media.DURATION, 230);
                    // Flags mark the row as a notification sound only.
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    Log.i(TAG, "the absolute path of the file is :" + ringtoneFile.getAbsolutePath());


                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                    context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});

                    Uri newUri = context.getContentResolver().insert(uri, values);
                    try {
                        appendLog("setting sms sound with file name === " + file.getName() + " and path === " + file.getAbsolutePath());
                        RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                    } catch (Throwable t) {
                        appendLog(t.getMessage());
                    }
                }
            } catch (SQLException e) {
                Log.e(TAG, "error while reading from database === " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Same flow as setRandomTrack, for the alarm sound, gated by "alarmsRandomizeEnabled", which
     * also defaults to on.
     */
    public static void setRandomAlarm(Context context) {
        if (SharedPrefsUtils.getBooleanPreference(context, "alarmsRandomizeEnabled", true)) {
            try {
                List<RingtoneModel> alarmModels = getPlaylistTracks(HelperFactory.getHelper().getPlaylistModelDAO().getAlarmPlaylist());
                Log.d(TAG, "DB size === " + alarmModels.size());
                if (alarmModels.size() > 0) {
                    Random rand = new Random();
                    final Uri oldRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                    final String oldUri = getRealPathFromURI(oldRingtoneUri, context);

                    RingtoneModel alarmModel;
                    boolean stop;
                    // Pick a sound different from the current alarm sound, unless there is only one
                    do {
                        alarmModel = alarmModels.get(rand.nextInt(alarmModels.size()));
                        stop = !oldUri.equals(alarmModel.getPath()) || alarmModels.size() == 1;
                    } while (!stop);
                    File ringtoneFile = new File(alarmModel.getPath());
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName());
                    values.put(MediaStore.MediaColumns.SIZE, 215454);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    values.put(MediaStore.Audio.Media.DURATION, 230);
                    // Flags mark the row as an alarm sound only.
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                    context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});

                    Uri newUri = context.getContentResolver().insert(uri, values);
                    try {
                        appendLog("setting alarm sound with file name === " + ringtoneFile.getName() + " and path === " + ringtoneFile.getAbsolutePath());
                        // Any Throwable from setting the alarm default is written to the log file
                        // and not rethrown.
                        RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_ALARM, newUri);
                    } catch (Throwable t) {
                        appendLog(t.getMessage());
                    }
                }
            } catch (SQLException e) {
                Log.e(TAG, "error while reading from database === " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The tracks of the given playlist; none when no playlist has that role.
     */
    private static List<RingtoneModel> getPlaylistTracks(PlaylistModel playlistModel) throws SQLException {
        if (playlistModel == null) {
            return new ArrayList<>();
        }
        // Tracks come from the ringtone DAO, matched to the given playlist.
        return HelperFactory.getHelper().getRingtoneModelDAO().getRingtonesByPlaylist(playlistModel);
    }

    /**
     * Appends the text on a new line to RandTune/Log.txt under the external storage root, and does
     * nothing when that root is not writable. The folder is not created here, so if it is missing
     * the FileWriter throws and the IOException is only printed.
     */
    private static void appendLog(String text)
    {
        File Root = Environment.getExternalStorageDirectory();
        if(Root.canWrite()){
            File LogFile = new File(Root+"/RandTune/", "Log.txt");
            try (FileWriter LogWriter = new FileWriter(LogFile, true)) {
                // Closing the buffered writer flushes the line and closes the FileWriter under it,
                // so the try-with-resources close that follows has nothing left to do.
                out = new BufferedWriter(LogWriter);
                out.write("\n" + text);
                out.close();
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
    }



    /**
     * Resolves a content URI to a file path through the DATA column of the first row. When the
     * provider returns no cursor, the URI's own path is used instead. With no default tone set
     * ("None") there is no URI, and no current track to avoid; nor when the row is gone (setting a
     * tone removes the file's older rows, which another default may still point at), or has no
     * path.
     */
    private static String getRealPathFromURI(Uri contentURI, Context context) {
        if (contentURI == null) {
            return "";
        }
        Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            // Images.ImageColumns.DATA names the same "_data" column as MediaColumns.DATA, so it
            // also finds the path of an audio row. getColumnIndex gives -1 when the row has no
            // such column.
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // moveToFirst is false for an empty cursor; an empty cursor and a missing column both
            // give null here.
            String returnData = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : null;
            // The cursor is closed before returning, so each call releases it.
            cursor.close();
            return returnData == null ? "" : returnData;
        }
    }
}
