/*
 * Passes the directory title to DevAKe224cPage, which supplies the layout, back button and extras
 * text.
 */
package com.lorrera.device;

import com.lorrera.cctv.lite1.R;

/**
 * Folder of the device tree (plain screen).
 */
public class AddAKe224cDir extends DevAKe224cPage {
    public AddAKe224cDir() {
        super(R.string.dev_ke224cs_dir);
    }
}
