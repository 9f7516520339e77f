/*
 * Passes the password title to DevAKe224cPage, which supplies the layout, back button and extras
 * text.
 */
package com.lorrera.device;

import com.lorrera.cctv.lite1.R;

/**
 * Device password (plain screen).
 */
public class DeviceAKe224cSetPassword extends DevAKe224cPage {
    public DeviceAKe224cSetPassword() {
        super(R.string.dev_ke224cs_password);
    }
}
