/*
 * Thin String get and put over PrefsUtil, with the same keys and defaults.
 */
package com.lorrera.device.config;

import android.content.Context;

/**
 * String settings in the app's settings store (see PrefsUtil).
 */
public class PreferenceUtil {

    public static String getString(Context context, String key, String defValue) {
        return PrefsUtil.getString(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PrefsUtil.putString(context, key, value);
    }
}
