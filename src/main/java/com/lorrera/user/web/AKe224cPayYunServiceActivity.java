/*
 * A billing page that passes its title string to the shared device page and only adds a not-paid
 * note to its info text.
 */
package com.lorrera.user.web;

import android.os.Bundle;

import com.lorrera.cctv.lite1.R;
import com.lorrera.device.DevAKe224cPage;

/**
 * Cloud storage purchase (billing). It shows the device uid and channel and that the service is not
 * paid; it pays nothing and sets no result, so its caller gets RESULT_CANCELED.
 */
public class AKe224cPayYunServiceActivity extends DevAKe224cPage {
    public AKe224cPayYunServiceActivity() {
        super(R.string.dev_ke224cs_pay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The note is appended after super.onCreate, which must already have set up infoText.
        infoText.append(getString(R.string.dev_ke224cs_not_paid));
    }
}
