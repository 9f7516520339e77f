/*
 * Lays five NumberPickers side by side and hands them to a TimeWheel. The TimeWheel owns their
 * ranges, values and change handling; this view only exposes it and its listener.
 */
package com.lorrera.view.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Date and time wheels in one row: year, month, day, hour and minute.
 */
public class Ke224cTimePickerView extends LinearLayout {

    private TimeWheel wheel;

    public Ke224cTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // From a layout file the range runs from 2000 up to the current year, since TimeWheel
        // raises a maximum of 0 to the current year.
        init(2000, 0);
    }

    public Ke224cTimePickerView(Context context, int minYear, int maxYear) {
        super(context);
        init(minYear, maxYear);
    }

    private void init(int minYear, int maxYear) {
        setOrientation(HORIZONTAL);
        NumberPicker[] pickers = new NumberPicker[5];
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(getContext());
            // Blocks focus on the pickers' inner fields, so values change by scrolling, not by
            // typing.
            pickers[i].setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            // The year wheel gets weight 1.4 against 1 for the others, giving four-digit years
            // more room.
            addView(pickers[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, i == 0 ? 1.4f : 1f));
        }
        wheel = new TimeWheel(pickers[0], pickers[1], pickers[2], pickers[3], pickers[4], minYear, maxYear);
    }

    /** The callback gets every change of the wheels. */
    public void setfke224cmCallBack(TimeWheel.OnTimeChangedListener callBack) {
        wheel.setOnTimeChangedListener(callBack);
    }

    public TimeWheel getfke224cWheel() {
        return wheel;
    }
}
