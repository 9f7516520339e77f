/*
 * Thin int get and put over PrefsUtil; a missing key returns defValue.
 */
package com.lorrera.device.config;

import android.content.Context;

/**
 * Int settings in the app's settings store (see PrefsUtil).
 */
public class PreferenceUtils {

    public static int getInt(Context context, String key, int defValue) {
        return PrefsUtil.getInt(context, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        PrefsUtil.putInt(context, key, value);
    }
}
