/*
 * Maps the device language to the number the cloud server expects.
 */
package com.lorrera.device.config;

import android.content.Context;

/**
 * The language code sent to the cloud server: 1 Chinese, 2 English.
 */
public class LanguageUtil {
    private static final int LANGUAGE_ZH = 1;
    private static final int LANGUAGE_EN = 2;

    public static int getLanguage(Context context) {
        // Any language other than Chinese gives 2.
        return DeviceUtils.isZhLocale(context) ? LANGUAGE_ZH : LANGUAGE_EN;
    }
}
