/*
 * Forwards to LanguageUtil for the numeric language code sent to the cloud.
 */
package com.lorrera.device.config;

import android.content.Context;

/**
 * The cloud language code (see LanguageUtil).
 */
public class ConfigUtils {

    public static int getLanguage(Context context) {
        return LanguageUtil.getLanguage(context);
    }
}
