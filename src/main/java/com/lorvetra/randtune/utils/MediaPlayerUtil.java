package com.lorvetra.randtune.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * One MediaPlayer shared by the whole app, so starting a track stops whatever played before.
 */
public class MediaPlayerUtil {

    private static final String TAG = "MEDIA PLAYER";

    private static MediaPlayerUtil instance;
    private static MediaPlayer mediaPlayer;

    private MediaPlayerUtil() {
    }

    /**
     * Creates the shared player on the first call and returns the same instance afterwards.
     */
    public static synchronized MediaPlayerUtil init() {
        if (instance == null) {
            mediaPlayer = new MediaPlayer();
            instance = new MediaPlayerUtil();
        }
        return instance;
    }

    public static boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Plays a file once. A file that cannot be read or decoded is only logged, and so is a bad
     * source in the other play methods.
     */
    public void playRingtone(String path) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setLooping(false);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "error while playing " + path + " === " + Log.getStackTraceString(e));
        }
    }

    /**
     * Plays a content or settings URI once, e.g. a default ringtone.
     */
    public void playRingtone(Context context, Uri uri) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setLooping(false);
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "error while playing " + uri + " === " + Log.getStackTraceString(e));
        }
    }

    /**
     * Plays the alarm tone over and over until stopRingtone. It uses the music stream, whose
     * volume NotificationUtils turns up before calling this.
     */
    public void playAlarm(Context context, Uri uri) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "error while playing alarm " + uri + " === " + Log.getStackTraceString(e));
        }
    }

    /**
     * Stops the track, if any, and returns the player to idle for the next one.
     */
    public void stopRingtone() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
    }
}
