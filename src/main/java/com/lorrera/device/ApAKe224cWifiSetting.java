/*
 * Gives AKe224cPlainPage a title resource and a text resource for AP Wi-Fi setup and adds no
 * behaviour of its own.
 */
package com.lorrera.device;

import com.lorrera.cctv.lite1.R;
import com.lorrera.home.AKe224cPlainPage;

/**
 * AP-mode Wi-Fi setup of a camera: the steps to follow.
 */
public class ApAKe224cWifiSetting extends AKe224cPlainPage {
    public ApAKe224cWifiSetting() {
        super(R.string.lbl_ap_wifi, R.string.home_sap_wifi_text);
    }
}
