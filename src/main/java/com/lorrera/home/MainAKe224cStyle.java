/*
 * Reuses the whole AKe224cHome screen, then, after the parent's onCreate has built the layout,
 * gives the menu panel a fixed background color.
 */
package com.lorrera.home;

import android.graphics.Color;
import android.os.Bundle;

import com.lorrera.cctv.lite1.R;

/**
 * Home for theme 1 (AKe224cThemes): the same host as AKe224cHome with a tinted drawer menu.
 */
public class MainAKe224cStyle extends AKe224cHome {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.home_ke224cidmenu_panel).setBackgroundColor(Color.parseColor("#CFD8DC"));
    }
}
