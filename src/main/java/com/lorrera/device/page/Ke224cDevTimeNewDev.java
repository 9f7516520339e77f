/*
 * Shows the device time title on the shared device page, with nothing added.
 */
package com.lorrera.device.page;

import com.lorrera.cctv.lite1.R;
import com.lorrera.device.DevAKe224cPage;

/**
 * Device time for new firmware (plain screen).
 */
public class Ke224cDevTimeNewDev extends DevAKe224cPage {
    public Ke224cDevTimeNewDev() {
        super(R.string.dev_ke224cs_time);
    }
}
