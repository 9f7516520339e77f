/*
 * Passes the alarm-settings title to DevAKe224cPage, which supplies the layout, back button and
 * extras text.
 */
package com.lorrera.device;

import com.lorrera.cctv.lite1.R;

/**
 * Defence and alarm settings of a device (plain screen).
 */
public class AlertAKe224cSettings extends DevAKe224cPage {
    public AlertAKe224cSettings() {
        super(R.string.dev_ke224cs_alert);
    }
}
