/*
 * Passes the parameters title to DevAKe224cPage, which supplies the layout, back button and extras
 * text.
 */
package com.lorrera.device;

import com.lorrera.cctv.lite1.R;

/**
 * Camera parameters (plain screen).
 */
public class DeviceAKe224cParameters extends DevAKe224cPage {
    public DeviceAKe224cParameters() {
        super(R.string.dev_ke224cs_parameters);
    }
}
