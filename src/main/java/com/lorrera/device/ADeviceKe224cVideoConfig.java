/*
 * Passes the video-settings title to DevAKe224cPage, which supplies the layout, the back button
 * and the extras text.
 */
package com.lorrera.device;

import com.lorrera.cctv.lite1.R;

/**
 * Video settings (plain screen).
 */
public class ADeviceKe224cVideoConfig extends DevAKe224cPage {
    public ADeviceKe224cVideoConfig() {
        super(R.string.dev_ke224cs_video);
    }
}
