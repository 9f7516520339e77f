/*
 * Passes the general-settings title to DevAKe224cPage, which supplies the layout, back button and
 * extras text.
 */
package com.lorrera.device;

import com.lorrera.cctv.lite1.R;

/**
 * General device parameters (plain screen).
 */
public class DevAKe224cGeneralConfig extends DevAKe224cPage {
    public DevAKe224cGeneralConfig() {
        super(R.string.dev_ke224cs_general);
    }
}
