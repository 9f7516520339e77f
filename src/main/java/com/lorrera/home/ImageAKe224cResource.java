/*
 * Hosts ImageListFragment in the page's content area, setting its first-load flag before adding
 * it.
 */
package com.lorrera.home;

import android.os.Bundle;

import com.lorrera.cctv.lite1.R;
import com.lorrera.home.alarm.ImageListFragment;

/**
 * The local pictures and recordings (ImageListFragment) on a screen of their own.
 */
public class ImageAKe224cResource extends AKe224cPlainPage {
    public ImageAKe224cResource() {
        super(R.string.lbl_media, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the old fragment,
        // and adding it again would stack a second list.
        if (savedInstanceState == null) {
            // A new list page loads the media folder only while this flag is set.
            ImageListFragment.firstLoad = true;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_ke224cidcontent, new ImageListFragment()).commit();
        }
    }
}
