/*
 * Wi-Fi settings screen for a device; it only hands DevAKe224cPage its title.
 */
package com.lorrera.device;

import com.lorrera.cctv.lite1.R;

/**
 * Wi-Fi settings of a device (plain screen).
 */
public class WifiAKe224cList extends DevAKe224cPage {
    public WifiAKe224cList() {
        super(R.string.dev_ke224cs_wifi);
    }
}
