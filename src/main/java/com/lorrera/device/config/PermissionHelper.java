/*
 * Reduces a runtime permission to three states, used through CommonUtils and DeviceUtils.
 */
package com.lorrera.device.config;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission state: 1 granted, 0 not granted but may be asked for, -1 denied for good.
 */
public class PermissionHelper {
    /** Stored by AKe224cLaunch once it has asked for the app's permissions. */
    private static final String PERMISSION_TIME_KEY = "lastShowPermissionKe224cTime";

    public static int getPermissionState(Activity activity, String permission) {
        // A granted permission returns 1 before the stored key or the rationale is checked.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        // Never asked yet, or denied once: the system still shows the request. Denied with
        // "don't ask again": no rationale is offered any more.
        if (PrefsUtil.getLong(activity, PERMISSION_TIME_KEY, 0) == 0
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return 0;
        }
        // Reached only after the app has asked at least once, when the system no longer offers a
        // rationale for the permission.
        return -1;
    }
}
