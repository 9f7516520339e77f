/*
 * Record search screen for one device; it only hands DevAKe224cPage its title and adds no
 * behaviour of its own.
 */
package com.lorrera.device;

import com.lorrera.cctv.lite1.R;

/**
 * Record search for one device (plain screen).
 */
public class RemoteAKe224cSearch extends DevAKe224cPage {
    public RemoteAKe224cSearch() {
        super(R.string.home_sremote);
    }
}
