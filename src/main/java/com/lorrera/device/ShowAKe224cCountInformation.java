/*
 * Account screen: shows the signed-in user's name, formatted into the user-name string, on an
 * AKe224cPlainPage with the account-info title.
 */
package com.lorrera.device;

import android.os.Bundle;

import com.lorrera.cctv.lite1.R;
import com.lorrera.home.AKe224cPlainPage;

/**
 * The signed-in account.
 */
public class ShowAKe224cCountInformation extends AKe224cPlainPage {
    public ShowAKe224cCountInformation() {
        super(R.string.home_saccount_info, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user name from the app's user info is inserted into the home_suser_name format
        // string.
        setText(getString(R.string.home_suser_name, app.getUserInfo().getUserName()));
    }
}
