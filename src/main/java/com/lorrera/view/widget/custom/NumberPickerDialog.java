/*
 * Builds a bottom sheet with a title and a one-based NumberPicker. OK turns the picked number into
 * a zero-based index for the listener and closes the sheet.
 */
package com.lorrera.view.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorrera.cctv.lite1.R;

/**
 * Picks a number from 1 to maxNumber. The listener gets the zero-based index (number - 1).
 */
public class NumberPickerDialog extends Dialog {
    private final NumberPicker picker;

    public interface OnNumberSelectedListener {
        void onNumberSelected(int index);
    }

    public NumberPickerDialog(Context context, int themeResId, String title, int currentNumber,
                              final OnNumberSelectedListener listener, int maxNumber) {
        super(context, themeResId);
        setContentView(R.layout.l_ke224cl_media_number_picker);
        // A sheet along the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.media_title)).setText(title);
        picker = findViewById(R.id.media_number);
        picker.setMinValue(1);
        // The picker runs from 1 to maxNumber, and currentNumber is expected to lie in that range.
        picker.setMaxValue(maxNumber);
        picker.setValue(currentNumber);
        findViewById(R.id.media_ok).setOnClickListener(v -> {
            // Example: with maxNumber 16, picking 4 hands index 3 to the listener.
            listener.onNumberSelected(picker.getValue() - 1);
            dismiss();
        });
    }

    /**
     * number is one-based like the picker, not an index.
     */
    public void setNumber(int number) {
        picker.setValue(number);
    }
}
