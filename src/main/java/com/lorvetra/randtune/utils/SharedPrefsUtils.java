/*
 * Thin static wrappers over the context's default SharedPreferences: each getter reads one key
 * with a default the caller gives (strings default to null), and each setter puts a single value
 * and applies it.
 */
package com.lorvetra.randtune.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the app's default shared preferences.
 */
public class SharedPrefsUtils {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once, so a read right after sees the new value,
        // while the disk write runs in the background and reports no failure.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Reads null when the key was never set.
     */
    public static String getStringPreference(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void setStringPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * A key that was stored with another type makes getLong throw ClassCastException instead of
     * returning the default.
     */
    public static long getLongPreference(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }
}
