/*
 * Fixed Wi-Fi tool screen that gives AKe224cPlainPage two string ids, the lbl_wifi_tool label and
 * the home_swifi_tool_text text.
 */
package com.lorrera.device;

import com.lorrera.cctv.lite1.R;
import com.lorrera.home.AKe224cPlainPage;

public class WifiAKe224cTool extends AKe224cPlainPage {
    public WifiAKe224cTool() {
        super(R.string.lbl_wifi_tool, R.string.home_swifi_tool_text);
    }
}
