/*
 * Builds its whole layout in code in onCreate, around a Ke224cTimePickerView made in the
 * constructor. The wheels therefore start at the current time, and the year range is fixed before
 * anything shows. Cancel only dismisses. OK reads the wheels once through TimeWheel.getTime,
 * forwards the five values to the listener, then dismisses.
 */
package com.lorrera.view.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrera.cctv.lite1.R;

/**
 * A bottom sheet with a title, the date and time wheels, and cancel and OK buttons. OK hands the
 * chosen time to the listener.
 */
public class DateTimePickerDialog extends Dialog {

    public interface OnDateTimeSetListener {
        /** month is 1-based. */
        void onDateTimeSet(int year, int month, int day, int hour, int minute);
    }

    private final Ke224cTimePickerView pickerView;
    private final String title;
    private final OnDateTimeSetListener listener;

    public DateTimePickerDialog(Context context, int themeResId, int minYear, int maxYear, String title,
                                OnDateTimeSetListener listener) {
        super(context, themeResId);
        this.title = title;
        this.listener = listener;
        pickerView = new Ke224cTimePickerView(context, minYear, maxYear);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        // Padding is in pixels: 24 above and below the title.
        titleView.setPadding(0, 24, 0, 24);
        root.addView(titleView);
        root.addView(pickerView);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.cancelke224cs);
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(context);
        ok.setText(R.string.ke224cspositive);
        ok.setOnClickListener(v -> {
            // The time is read only when OK is tapped, not while the wheels move, and the listener
            // runs before the dialog closes.
            pickerView.getfke224cWheel().getTime(listener::onDateTimeSet);
            dismiss();
        });
        // Width 0 with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // Pins the window to the bottom edge, full width and only as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
