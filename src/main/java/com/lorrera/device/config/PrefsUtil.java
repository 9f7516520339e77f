/*
 * Wraps one private SharedPreferences file with typed get and put calls, so every caller shares
 * the same keys and the same file. Each call looks the file up again by FILE_NAME, and each put
 * opens its own editor and saves with apply.
 */
package com.lorrera.device.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings store, the preferences file "Ke224cSettings". The other pref helpers
 * (PreferenceUtils, PreferenceUtil, SettingPrefs, TipPrefs) read and write it through this class.
 */
public class PrefsUtil {
    /**
     * Renaming this file would leave every value saved under the old name unread, so callers would
     * see only their defaults.
     */
    public static final String FILE_NAME = "Ke224cSettings";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getInt right after this call already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue comes back only when the key is absent.
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
