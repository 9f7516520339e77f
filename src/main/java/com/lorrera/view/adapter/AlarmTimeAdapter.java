package com.lorrera.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrera.data.Ke224cAlarmTimeListInfo;

import java.util.List;

/**
 * Alarm push time spans, one "start - end" row each.
 */
public class AlarmTimeAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<Ke224cAlarmTimeListInfo> times;

    public AlarmTimeAdapter(Activity activity, List<Ke224cAlarmTimeListInfo> times) {
        this.activity = activity;
        this.times = times;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Ke224cAlarmTimeListInfo time = times.get(position);
        ((TextView) convertView).setText(time.startTime + " - " + time.endTime);
        return convertView;
    }
}
