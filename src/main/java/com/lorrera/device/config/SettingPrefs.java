/*
 * Forwards int reads to PrefsUtil, so keys and defaults behave exactly as they do there, and an
 * absent key gives defValue.
 */
package com.lorrera.device.config;

import android.content.Context;

/**
 * Reads int settings from the app's settings store (see PrefsUtil).
 */
public class SettingPrefs {

    public static int get(Context context, String key, int defValue) {
        return PrefsUtil.getInt(context, key, defValue);
    }
}
