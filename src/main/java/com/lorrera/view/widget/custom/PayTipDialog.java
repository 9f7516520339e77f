/*
 * Keeps uid, expiry date, title flag and state in fields and writes them into the views only when
 * show() runs. Every setter must therefore come before show(); a change made while the dialog
 * shows appears at the next show(). Both buttons share this class as their click handler, which
 * forwards the tap and dismisses.
 */
package com.lorrera.view.widget.custom;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorrera.cctv.lite1.R;

/**
 * Cloud service tip for one device: state 0 expired, 1 about to expire, with the device uid and
 * the expiry date. Both buttons (btke224cidcancel, btke224cidconfirm) are passed to the listener,
 * then the dialog closes itself.
 */
public class PayTipDialog extends Dialog implements View.OnClickListener {
    /**
     * Default to empty strings, so the message still formats when setUid or setExpireDate is never
     * called.
     */
    private String uid = "";
    private String expireDate = "";
    /**
     * Picks only the title; state picks the message, so the two are set independently.
     */
    private boolean expired;
    private int state;
    private OnTipClickListener onTipClickListener;

    public interface OnTipClickListener {
        void onTipClick(View view);
    }

    public PayTipDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.l_ke224cl_live_pay_tip);
        findViewById(R.id.btke224cidcancel).setOnClickListener(this);
        findViewById(R.id.btke224cidconfirm).setOnClickListener(this);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        onTipClickListener = listener;
    }

    /**
     * Refills title and message on every show. Example: state 0 formats the expired message with
     * uid and expireDate as arguments; any other state uses the expiring message.
     */
    @Override
    public void show() {
        ((TextView) findViewById(R.id.ke224cidlive_tip_title)).setText(
                expired ? R.string.live_pay_tip_title_expired : R.string.live_pay_tip_title_expiring);
        ((TextView) findViewById(R.id.ke224cidlive_tip_message)).setText(getContext().getString(
                state == 0 ? R.string.live_pay_tip_expired : R.string.live_pay_tip_expiring, uid, expireDate));
        super.show();
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap still dismisses.
        if (onTipClickListener != null) {
            onTipClickListener.onTipClick(v);
        }
        dismiss();
    }
}
