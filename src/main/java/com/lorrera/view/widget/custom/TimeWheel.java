/*
 * Sets the range and start value of each wheel, installs itself as every wheel's change listener,
 * and keeps the day range in step with year and month. Any change then reports all five values.
 * getTime reads the wheels on demand, so a caller can take the time without listening.
 */
package com.lorrera.view.widget.custom;

import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Drives five wheels (year, month, day, hour, minute), starting at the current time. The day
 * wheel follows the length of the chosen month, and every change is reported to the listener.
 */
public class TimeWheel implements NumberPicker.OnValueChangeListener {

    public interface OnTimeChangedListener {
        /** month is 1-based. */
        void onTimeChanged(int year, int month, int day, int hour, int minute);
    }

    private final NumberPicker year, month, day, hour, minute;
    private OnTimeChangedListener listener;

    public TimeWheel(NumberPicker year, NumberPicker month, NumberPicker day, NumberPicker hour,
                     NumberPicker minute, int minYear, int maxYear) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        Calendar c = Calendar.getInstance();
        // The current year stays selectable, so the wheel can always show today.
        init(year, minYear, Math.max(maxYear, c.get(Calendar.YEAR)), c.get(Calendar.YEAR));
        // Calendar months are 0-based, so 1 is added to match the 1 to 12 wheel.
        init(month, 1, 12, c.get(Calendar.MONTH) + 1);
        // The day wheel starts with the length of the current month.
        init(day, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH));
        init(hour, 0, 23, c.get(Calendar.HOUR_OF_DAY));
        init(minute, 0, 59, c.get(Calendar.MINUTE));
    }

    private void init(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        if (picker != year) {
            // Every wheel except year shows two digits: 5 reads as 05.
            picker.setFormatter(v -> String.format("%02d", v));
        }
        picker.setOnValueChangedListener(this);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    /** Hands the time the wheels show to the given listener. */
    public void getTime(OnTimeChangedListener out) {
        // Reads the wheels at call time; month is the wheel value, already one-based.
        out.onTimeChanged(year.getValue(), month.getValue(), day.getValue(), hour.getValue(), minute.getValue());
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == year || picker == month) {
            Calendar c = Calendar.getInstance();
            // clear() resets every field, so only the year, the month and day 1 decide the month
            // length.
            c.clear();
            c.set(year.getValue(), month.getValue() - 1, 1);
            // NumberPicker lowers a day above the new maximum. Moving from a 31-day month to April
            // turns 31 into 30, and February in a non-leap year caps the day at 28.
            day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        if (listener != null) {
            // Runs after the day range is fixed, so the reported day is always valid for its
            // month.
            getTime(listener);
        }
    }
}
