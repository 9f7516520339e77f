/*
 * Forwards permission checks to PermissionHelper and tests whether the current language is
 * Chinese.
 */
package com.lorrera.device.config;

import android.app.Activity;
import android.content.Context;

/**
 * Permission and locale checks.
 */
public class DeviceUtils {

    /** See PermissionHelper.getPermissionState. */
    public static int checkPermission(Activity activity, String permission) {
        return PermissionHelper.getPermissionState(activity, permission);
    }

    public static boolean isZhLocale(Context context) {
        // Only the language part of the locale is compared, so every Chinese region counts.
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
