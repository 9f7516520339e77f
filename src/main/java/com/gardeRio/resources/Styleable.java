package com.gardeRio.resources;

import com.lorrera.cctv.lite1.R;

/**
 * Styleable attribute sets used by the custom views. ModuleView holds the icon (index 0) and the
 * title (index 1).
 */
public final class Styleable {
    public static final int[] ModuleView = R.styleable.ModuleView;

    private Styleable() {
    }
}
