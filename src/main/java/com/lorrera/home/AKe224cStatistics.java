/*
 * Shows one line of statistics: the number returned by app.getTimestamp(), formatted as a byte
 * size by Formatter.formatFileSize and put into the home_sdata_used text.
 */
package com.lorrera.home;

import android.os.Bundle;
import android.text.format.Formatter;

import com.lorrera.cctv.lite1.R;

/**
 * Data statistics: the amount of video data the players last stored in the application.
 */
public class AKe224cStatistics extends AKe224cPlainPage {
    public AKe224cStatistics() {
        super(R.string.lbl_statistics, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setText(getString(R.string.home_sdata_used, Formatter.formatFileSize(this, app.getTimestamp())));
    }
}
