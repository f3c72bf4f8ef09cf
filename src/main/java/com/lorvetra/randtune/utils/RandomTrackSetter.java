package com.lorvetra.randtune.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.lorvetra.randtune.models.PhoneCallModel;
import com.lorvetra.randtune.models.SmsModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Random;

/**
 * Picks a random stored track and makes it the default ringtone or notification sound through
 * MediaStore and RingtoneManager.
 */
public class RandomTrackSetter {
    private static final String TAG = "RANDOM TRACK";
    public static BufferedWriter out;


    /**
     * Does nothing when the call preference is off (it defaults to on) or the list is empty. A
     * database error is only logged.
     */
    public static void setRandomTrack(Context context) {
        if(SharedPrefsUtils.getBooleanPreference(context, "callRandomizeEnabled",true)) {
            try {
                Log.d(TAG, "reading from database");
                List<PhoneCallModel> phoneCallModelList = HelperFactory.getHelper().getPhoneCallDAO().getAllRingtonesWithoutSkipAndNotPrevious();
                Log.d(TAG, "DB size === " + phoneCallModelList.size());
                if (phoneCallModelList.size() > 0) {
                    Random rand = new Random();
                    final Uri oldRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
                    final String oldUri = getRealPathFromURI(oldRingtoneUri, context);

                    Log.d(TAG, "old uri == " + oldUri);
                    PhoneCallModel phoneCallModel;
                    boolean stop;
                    // Pick a track different from the current ringtone, unless there is only one
                    do {
                        phoneCallModel = phoneCallModelList.get(rand.nextInt(phoneCallModelList.size()));
                        // Compares the stored path with the file path resolved from the current
                        // ringtone URI, so both must use the same absolute form to count as equal.
                        stop = !oldUri.equals(phoneCallModel.getPath()) || phoneCallModelList.size() == 1;
                    } while (!stop);
                    File file = new File(phoneCallModel.getPath());
                    Log.d(TAG, "setting ringtone file with new path === " + file.getAbsolutePath());
                    final String filepath = file.getAbsolutePath();

                    File ringtoneFile = new File(filepath);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName());
                    values.put(MediaStore.MediaColumns.SIZE, 215454);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    values.put(MediaStore.Audio.Media.DURATION, 230);
                    // Flags mark the entry as a ringtone only. setRandomSms marks its entry as a
                    // notification only.
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    Log.i(TAG, "the absolute path of the file is :" + ringtoneFile.getAbsolutePath());


                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                    // Removes any existing MediaStore row for this path first, so the insert below
                    // leaves a single fresh entry. The URI that insert returns becomes the new
                    // default.
                    context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});

                    Uri newUri = context.getContentResolver().insert(uri, values);
                    try {
                        appendLog("setting ringtone with file name === " + file.getName() + " and path === " + file.getAbsolutePath());
                        // Any Throwable here is appended to the log file and swallowed, so the
                        // caller never learns the default was not changed.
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
     * Same flow as setRandomTrack, but for the notification sound and gated by its own preference,
     * which also defaults to on.
     */
    public static void setRandomSms(Context context) {
        if(SharedPrefsUtils.getBooleanPreference(context, "smsRandomizeEnabled", true)) {
            try {
                Log.d(TAG, "reading from database");
                List<SmsModel> smsModels = HelperFactory.getHelper().getSmsDAO().getAllRingtonesWithoutSkip();
                Log.d(TAG, "DB size === " + smsModels.size());
                if (smsModels.size() > 0) {
                    Random rand = new Random();
                    final Uri oldRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                    final String oldUri = getRealPathFromURI(oldRingtoneUri, context);

                    Log.d(TAG, "old uri == " + oldUri);
                    SmsModel phoneCallModel;
                    boolean stop;
                    // Pick a sound different from the current notification sound, unless there is only one
                    do {
                        phoneCallModel = smsModels.get(rand.nextInt(smsModels.size()));
                        stop = !oldUri.equals(phoneCallModel.getPath()) || smsModels.size() == 1;
                    } while (!stop);
                    File file = new File(phoneCallModel.getPath());
                    Log.d(TAG, "setting ringtone file with new path === " + file.getAbsolutePath());
                    final String filepath = file.getAbsolutePath();

                    File ringtoneFile = new File(filepath);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName());
                    values.put(MediaStore.MediaColumns.SIZE, 215454);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    values.put(MediaStore.Audio.Media.DURATION, 230);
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
                        // Only the notification default changes here. The ringtone default is left
                        // untouched.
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
     * Appends one line to RandTune/Log.txt on external storage, and only when the storage root is
     * writable. If the folder is missing, FileWriter throws and the error is only printed.
     */
    private static void appendLog(String text)
    {
        File Root = Environment.getExternalStorageDirectory();
        if(Root.canWrite()){
            File LogFile = new File(Root+"/RandTune/", "Log.txt");
            try {
                FileWriter LogWriter = new FileWriter(LogFile, true);
                // The writer is opened and closed on every call, so the static field only keeps
                // the last writer, already closed.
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
     * provider returns no cursor, the URI's own path is used instead.
     */
    private static String getRealPathFromURI(Uri contentURI, Context context) {
        Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String returnData = cursor.getString(idx);
            cursor.close();
            return  returnData;
        }
    }
}
