/*
 * Gives this phone a stable random id and a readable hardware description for the cloud server.
 */
package com.lorrera.device.config;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

/**
 * Identifies this phone to the cloud server.
 */
public class DeviceIdUtil {
    private static final String UUID_KEY = "DEVICE_Ke224cUUID";

    /** A random id made on first use and kept in the settings store. */
    public static String getDeviceUuid(Context context) {
        String uuid = PrefsUtil.getString(context, UUID_KEY, null);
        // The id persists in the settings store, so it stays the same across launches until the
        // app's settings are cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            PrefsUtil.putString(context, UUID_KEY, uuid);
        }
        return uuid;
    }

    /** Maker, model and Android version of the phone. */
    public static String getDeviceInfo(Context context) {
        // Joins the maker, model and Android release with spaces, for example "maker model Android
        // release".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
