/*
 * Reads and writes string values, such as per-user tip dates, through PrefsUtil, so they live in
 * the same file as the other settings.
 */
package com.lorrera.device.config;

import android.content.Context;

/**
 * Tip dates ("showTipTime_" + uid) in the app's settings store (see PrefsUtil).
 */
public class TipPrefs {

    public static String get(Context context, String key, String defValue) {
        return PrefsUtil.getString(context, key, defValue);
    }

    public static void put(Context context, String key, String value) {
        PrefsUtil.putString(context, key, value);
    }
}
