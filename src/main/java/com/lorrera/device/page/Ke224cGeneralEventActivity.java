/*
 * Shows the device event title on the shared device page, with nothing added.
 */
package com.lorrera.device.page;

import com.lorrera.cctv.lite1.R;
import com.lorrera.device.DevAKe224cPage;

/**
 * General event settings of a device (plain screen).
 */
public class Ke224cGeneralEventActivity extends DevAKe224cPage {
    public Ke224cGeneralEventActivity() {
        super(R.string.dev_ke224cs_event);
    }
}
