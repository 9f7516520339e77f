/*
 * Maps other names onto PayTipDialog: setIsAll picks the title, setExpiredStatus picks the
 * message, and both are read when show() runs.
 */
package com.lorrera.view.widget.custom;

import android.app.Activity;
import android.view.View;

/**
 * The playback page's names for the cloud service tip, which PayTipDialog shows.
 */
public class ExpireTipDialog extends PayTipDialog {

    public interface OnButtonClickListener {
        void onClick(View view);
    }

    public ExpireTipDialog(Activity activity) {
        super(activity);
    }

    public void setIsAll(boolean isAll) {
        setExpired(isAll);
    }

    /** 0 expired, 1 about to expire. */
    public void setExpiredStatus(int expiredStatus) {
        setState(expiredStatus);
    }

    /**
     * Wraps the listener; it gets the tapped button, and PayTipDialog then dismisses.
     */
    public void setOnButtonClickListener(final OnButtonClickListener listener) {
        setOnTipClickListener(new OnTipClickListener() {
            @Override
            public void onTipClick(View view) {
                listener.onClick(view);
            }
        });
    }
}
