/*
 * Forwards permission-state queries to PermissionHelper and makes reduced-size bitmaps for
 * thumbnails.
 */
package com.lorrera.device.config;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Permission state and image thumbnails.
 */
public class CommonUtils {
    /**
     * Minimum edge in pixels that the sampled image keeps on both sides.
     */
    private static final int THUMB_SIZE = 240;

    /** See PermissionHelper.getPermissionState. */
    public static int getPermissionState(Activity activity, String permission) {
        return PermissionHelper.getPermissionState(activity, permission);
    }

    /**
     * A small bitmap of an image, or null when the file cannot be decoded. Runs on a background
     * thread.
     */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample factor doubles while both halved sides stay at least 240 pixels. For a
        // 4000x3000 image, the factor goes 2, 4, 8; at 16 the height would be 187, so it stops at
        // 8 and gives 500x375.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
