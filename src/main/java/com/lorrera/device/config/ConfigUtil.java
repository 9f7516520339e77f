/*
 * Tells whether the default date format applies, which is only when the device language is
 * Chinese.
 */
package com.lorrera.device.config;

import android.content.Context;

/**
 * Date display: the default "yyyy-MM-dd" form is used for a Chinese locale only.
 */
public class ConfigUtil {

    public static boolean usesDefaultDateFormat(Context context) {
        return DeviceUtils.isZhLocale(context);
    }
}
