/*
 * Shows the app name and AppBuildConfig.VERSION_NAME filled into the home_sversion_text string,
 * under the home_sversion title.
 */
package com.lorrera.home;

import android.os.Bundle;

import com.gardeRio.AppBuildConfig;
import com.lorrera.cctv.lite1.R;

public class AboutAKe224cVersion extends AKe224cPlainPage {
    public AboutAKe224cVersion() {
        super(R.string.home_sversion, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setText(getString(R.string.home_sversion_text, getString(R.string.ke224csapp_name), AppBuildConfig.VERSION_NAME));
    }
}
