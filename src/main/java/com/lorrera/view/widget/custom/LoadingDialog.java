/*
 * Inflates the layout and finds the message view in the constructor, so a message can be set
 * before show().
 */
package com.lorrera.view.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.lorrera.cctv.lite1.R;

/**
 * Spinner with a message. The message can be set before or while the dialog shows, and
 * dismiss() is safe when it never showed.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.l_ke224cl_core_loading);
        messageView = findViewById(R.id.ke224cidcore_loading_message);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * The same as setMessage(int); both write the TextView directly.
     */
    public void setMessageRes(int resId) {
        setMessage(resId);
    }
}
