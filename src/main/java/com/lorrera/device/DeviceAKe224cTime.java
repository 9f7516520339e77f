/*
 * Passes the device-time title to DevAKe224cPage, which supplies the layout, back button and
 * extras text.
 */
package com.lorrera.device;

import com.lorrera.cctv.lite1.R;

/**
 * Device time for old firmware (plain screen).
 */
public class DeviceAKe224cTime extends DevAKe224cPage {
    public DeviceAKe224cTime() {
        super(R.string.dev_ke224cs_time);
    }
}
