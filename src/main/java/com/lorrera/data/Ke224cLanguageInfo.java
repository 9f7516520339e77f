/*
 * Reads the locale once, in the constructor, so a later locale change is seen only by a new
 * instance.
 */
package com.lorrera.data;

import android.content.Context;

import com.lorrera.device.config.DeviceUtils;

/**
 * The language the app shows its own texts in: Chinese for a Chinese locale, English otherwise.
 */
public class Ke224cLanguageInfo {
    private final boolean isZh;

    public Ke224cLanguageInfo(Context context) {
        isZh = DeviceUtils.isZhLocale(context);
    }

    public boolean fke224cisZh() {
        return isZh;
    }
}
