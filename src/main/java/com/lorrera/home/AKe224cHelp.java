/*
 * Shows the about title and the about text on the plain page layout.
 */
package com.lorrera.home;

import com.lorrera.cctv.lite1.R;

/**
 * Opened by the More page's "about" row.
 */
public class AKe224cHelp extends AKe224cPlainPage {
    public AKe224cHelp() {
        super(R.string.ke224csabouttitle, R.string.home_sabout_text);
    }
}
