/*
 * Passes the network-settings title to DevAKe224cPage, which supplies the layout, back button and
 * extras text.
 */
package com.lorrera.device;

import com.lorrera.cctv.lite1.R;

/**
 * Network configuration of a device (plain screen).
 */
public class DeviceAKe224cNetConfig extends DevAKe224cPage {
    public DeviceAKe224cNetConfig() {
        super(R.string.dev_ke224cs_net);
    }
}
