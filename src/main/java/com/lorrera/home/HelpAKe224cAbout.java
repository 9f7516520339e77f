/*
 * Static help page: the lbl_help title over the home_shelp_text body.
 */
package com.lorrera.home;

import com.lorrera.cctv.lite1.R;

public class HelpAKe224cAbout extends AKe224cPlainPage {
    public HelpAKe224cAbout() {
        super(R.string.lbl_help, R.string.home_shelp_text);
    }
}
