/*
 * Screen with two 24-hour time pickers for an alarm push span, preset to the whole day. OK formats
 * both times as HH:mm into a new Ke224cAlarmTimeListInfo in the static addedTime, sets RESULT_OK
 * and closes. Back closes without a result.
 */
package com.lorrera.device;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cAlarmTimeListInfo;

import java.util.Locale;

/**
 * Picks the start and end of an alarm push time span. OK stores it in addedTime, which the caller
 * reads on RESULT_OK.
 */
public class AlertAKe224cAddTime extends AppCompatActivity {
    /**
     * Static and shared across launches, so the caller must read it only after RESULT_OK; a
     * cancelled pick leaves the previous value in place.
     */
    public static Ke224cAlarmTimeListInfo addedTime;
    private TimePicker startPicker;
    private TimePicker endPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_media_add_time);
        ((TextView) findViewById(R.id.media_title)).setText(R.string.media_add_time);
        startPicker = findViewById(R.id.media_start_time);
        endPicker = findViewById(R.id.media_end_time);
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
        // The defaults of 00:00 to 23:59 cover the whole day; nothing checks that the end comes
        // after the start.
        startPicker.setCurrentHour(0);
        startPicker.setCurrentMinute(0);
        endPicker.setCurrentHour(23);
        endPicker.setCurrentMinute(59);
        // Back sets no result, so the caller gets RESULT_CANCELED and addedTime is left unchanged.
        findViewById(R.id.media_back).setOnClickListener(v -> finish());
        findViewById(R.id.media_ok).setOnClickListener(v -> {
            addedTime = new Ke224cAlarmTimeListInfo(text(startPicker), text(endPicker));
            setResult(RESULT_OK);
            finish();
        });
    }

    private static String text(TimePicker picker) {
        // Example: 9:05 gives "09:05". Locale.US keeps the digits ASCII whatever the device
        // language.
        return String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
    }
}
