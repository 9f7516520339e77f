/*
 * Builds a title-less confirmation dialog from a fixed layout. The Builder collects the message
 * and the texts and listeners of both buttons, and create makes the dialog and binds these values
 * to the layout's views. Each button passes its click to its own listener, together with the
 * dialog and the matching BUTTON_POSITIVE or BUTTON_NEGATIVE code.
 */
package com.lorrera.data;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorrera.cctv.lite1.R;

/**
 * Confirmation dialog with a message and two buttons. The button listeners get the dialog
 * and dismiss it themselves.
 */
public class Ke224cMyDialog extends Dialog {

    public Ke224cMyDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.l_ke224cl_core_my_dialog);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Values are read at this point, so Builder changes made after create do not reach a
         * dialog that was already built.
         */
        public Ke224cMyDialog create() {
            final Ke224cMyDialog dialog = new Ke224cMyDialog(context);
            ((TextView) dialog.findViewById(R.id.ke224cidcore_dialog_message)).setText(message);
            bindButton(dialog, R.id.ke224cidcore_dialog_positive, positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, R.id.ke224cidcore_dialog_negative, negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * Shared by both buttons; which tells the listener which of the two was pressed, in the
         * usual DialogInterface manner.
         */
        private static void bindButton(final Ke224cMyDialog dialog, int id, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            Button button = dialog.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
