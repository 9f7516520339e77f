/*
 * Converts dp to pixels by passing the same arguments to DensityUtils.dp2px.
 */
package com.lorrera.device.config;

import android.content.Context;

/**
 * View sizes in pixels (see DensityUtils).
 */
public class ViewSizeUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
