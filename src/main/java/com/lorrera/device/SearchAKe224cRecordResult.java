/*
 * Shows the files of the last remote search as a list under the device title and plays the one the
 * user taps. start takes the device id from DeviceConfig.currentDeviceId and copies
 * RemoteSearchFragment.searchResults. It builds one text row per file and gives the seek bar the
 * fragment's searched range with all files drawn as spans. A tap calls the inherited play with
 * that file's own start and end times and a one-element file list.
 */
package com.lorrera.device;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.lorrera.cctv.lite1.R;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.home.alarm.RemoteSearchFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Remote search by file: lists the files that RemoteSearchFragment found for
 * DeviceConfig.currentDeviceId under the "deviceName" title. A tapped file plays over its own
 * time span.
 */
public class SearchAKe224cRecordResult extends RemoteAKe224cPlay {

    @Override
    void start() {
        // The title comes from the "deviceName" extra, while the id comes from the shared
        // DeviceConfig field, so that field must be set before this screen opens.
        setDevice(DeviceConfig.currentDeviceId, getIntent().getStringExtra("deviceName"));
        // A copy, because the next search clears the shared list.
        final List<TVideoFile> files = new ArrayList<>(RemoteSearchFragment.searchResults);
        List<String> rows = new ArrayList<>();
        for (TVideoFile f : files) {
            // Each row shows the full start date and time but only the end time. For example, a
            // file from 08:05:00 to 08:35:00 shows its start date, then "08:05:00 - 08:35:00",
            // with every field zero-padded.
            rows.add(String.format("%04d-%02d-%02d %02d:%02d:%02d - %02d:%02d:%02d", f.syear, f.smonth, f.sday,
                    f.shour, f.sminute, f.ssecond, f.ehour, f.eminute, f.esecond));
        }
        // The bar spans the whole searched range, not a single file, so every found file appears
        // on it.
        seekBar.setRange(RemoteSearchFragment.startTime, RemoteSearchFragment.endTime, files);
        ListView list = (ListView) findViewById(R.id.lvke224cidpb_records);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the copied files, because the rows were built from that
                // same list in the same order.
                TVideoFile f = files.get(position);
                play(dateTime(f.syear, f.smonth, f.sday, f.shour, f.sminute, f.ssecond),
                        dateTime(f.eyear, f.emonth, f.eday, f.ehour, f.eminute, f.esecond),
                        Collections.singletonList(f));
            }
        });
    }

    /**
     * Packs date fields into a TDateTime; the month is passed through as given, without any shift.
     */
    private static TDateTime dateTime(int year, int month, int day, int hour, int minute, int second) {
        TDateTime t = new TDateTime();
        t.iYear = year;
        t.iMonth = month;
        t.iDay = day;
        t.iHour = hour;
        t.iMinute = minute;
        t.iSecond = second;
        return t;
    }
}
