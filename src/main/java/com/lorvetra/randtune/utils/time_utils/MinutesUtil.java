/*
 * Formats times for display: the fixed minute choices, an audio file's duration read with
 * MediaMetadataRetriever, and millisecond spans and hour/minute pairs as zero-padded MM:SS or
 * HH:MM text. The string and int minute arrays use the same formula, so entry i of one matches
 * entry i of the other.
 */
package com.lorvetra.randtune.utils.time_utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.lorvetra.randtune.R;

import java.io.File;

public class MinutesUtil {
    /** Size of the minutes array */
    static int arrSize = 4;

    /** metadata reader */
    static MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();


    public static String[] getString5ThresholdMinutes(Context activity) {
        String[] minutesArr = new String[arrSize];
        for (int i = 0; i < arrSize; i++) {
            // With arrSize 4, the formula (4+i-1)*5 gives 15, 20, 25 and 30, each followed by the
            // localized short minutes label.
            minutesArr[i] = (arrSize+i-1)*5 + " " + activity.getResources().getString(R.string.minutes_short);
        }
        return minutesArr;
    }

    public static int[] getInt5ThresholdMinutes() {
        int[] minutesArr = new int[arrSize];
        for (int i = 0; i < arrSize; i++) {
            minutesArr[i] = (arrSize + i - 1) * 5;
        }
        return minutesArr;
    }

    /**
     * Gets file's length in format MM:SS
     * @param path file's path
     * @return file's length
     */
    public static String getFileLength(String path) {
        MediaMetadataRetriever metaRetriever = null;
        File file = new File(path);

        String length;

        // Returns "file not found" for a missing path and "00:00" for any read failure, including
        // a missing duration that makes parseLong throw.
        if (file.exists()) {
            try {
                metaRetriever = new MediaMetadataRetriever();
                metaRetriever.setDataSource(path);

                //get length in format MM:SS
                String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long dur = Long.parseLong(duration);
                length = longToMinSec(dur);
            } catch (Exception e) {
                length = "00:00";
                Log.e("MINUTES UTIL", "error while read file props = " + Log.getStackTraceString(e));
            } finally {
                //clean metadata
                try {
                    // Runs even when setup failed; if the constructor threw, the retriever is
                    // still null, and the exception this raises is caught and logged here.
                    metaRetriever.release();
                } catch (Exception e) {
                    Log.e("MINUTES UTIL", "error while release file props");
                }
            }
        } else {
            length = "file not found";
        }

        return length;
    }


    /**
     * Takes milliseconds: 125000 gives 2 minutes and 5 seconds, padded to "02:05". Hours are not
     * split out, so 100 minutes or more gives three minute digits.
     */
    public static String longToMinSec(long stamp) {
        //get seconds
        String sec = String.valueOf((stamp % 60000 / 1000));
        //get min
        String minute = String.valueOf(stamp / 60000);


        if (minute.length() == 1) minute = "0"+minute;
        if (sec.length() == 1) sec = "0"+sec;

        return minute + ":" + sec;
    }

    /**
     * Pads each part to two digits; for example, hour 9 and minute 5 give "09:05".
     */
    public static String modifiedTime(int hour, int minute) {
        String newMinute = String.valueOf(minute);
        String newHour =  String.valueOf(hour);

        if (newMinute.length() == 1) {
            newMinute = "0"+newMinute;
        }

        if (newHour.length() == 1) {
            newHour = "0"+newHour;
        }

        return newHour  + ":" + newMinute;
    }
}
