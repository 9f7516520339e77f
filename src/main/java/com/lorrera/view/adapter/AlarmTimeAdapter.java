/*
 * Lists alarm time spans through the platform's one-line list row.
 */
package com.lorrera.view.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.lorrera.data.Ke224cAlarmTimeListInfo;

import java.util.List;

/**
 * Alarm push time spans, one "start - end" row each (Ke224cAlarmTimeListInfo.toString()).
 */
public class AlarmTimeAdapter extends ArrayAdapter<Ke224cAlarmTimeListInfo> {

    public AlarmTimeAdapter(Activity activity, List<Ke224cAlarmTimeListInfo> times) {
        // simple_list_item_1 holds a single TextView, which ArrayAdapter fills with each element's
        // toString().
        super(activity, android.R.layout.simple_list_item_1, times);
    }
}
