/*
 * Timeline view for playback over a searched range. setRange must come first to fix the start and
 * length and convert the records to second spans. Playback then calls setPlayedSeconds to move the
 * cursor, and touches move it locally. Only lifting the finger reports the chosen second to
 * OnSeekListener. All positions are whole seconds from startMillis, and onDraw maps them to pixels
 * through xOf.
 */
package com.lorrera.device.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Playback timeline from the start to the end of the searched range. The found records are drawn
 * as green spans and the played time as a red cursor. Touching or dragging moves the cursor, and
 * lifting the finger hands the picked time (seconds from the start) to the seek listener.
 */
public class Ke224cSeekTimeBar extends View {

    public interface OnSeekListener {
        void onSeek(long secondsFromStart);
    }

    private long startMillis;
    /**
     * Starts at 1 so that xOf and the touch maths never divide by zero, even before setRange.
     */
    private long totalSeconds = 1;
    /** Record spans as {from, to} in seconds from the start. */
    private final List<long[]> spans = new ArrayList<>();
    private long playedSeconds;
    /**
     * True between the touch down and the lift or cancel; it keeps playback updates from moving
     * the cursor away from the finger.
     */
    private boolean dragging;
    private OnSeekListener seekListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Formats in the default time zone, matching toMillis, so the labels show the same wall-clock
     * times as the records.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public Ke224cSeekTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public static long toMillis(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months count from 0, hence month - 1. The earlier clear() zeroes the
        // milliseconds, so two times a whole number of seconds apart differ by an exact multiple
        // of 1000.
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    public static long toMillis(TDateTime t) {
        return toMillis(t.iYear, t.iMonth, t.iDay, t.iHour, t.iMinute, t.iSecond);
    }

    /**
     * Sets the range and the records to draw, and puts the cursor back at the start.
     */
    public void setRange(TDateTime start, TDateTime end, List<TVideoFile> records) {
        startMillis = toMillis(start);
        // For example, a start of 10:00:00 and an end of 10:30:00 gives 1800 seconds; an end at or
        // before the start gives 1.
        totalSeconds = Math.max(1, (toMillis(end) - startMillis) / 1000);
        spans.clear();
        if (records != null) {
            for (TVideoFile f : records) {
                long from = (toMillis(f.syear, f.smonth, f.sday, f.shour, f.sminute, f.ssecond) - startMillis) / 1000;
                // For example, a record from 10:05:00 to 10:06:00 in that range becomes {300,
                // 360}. Records outside the range give negative or too-large values that xOf later
                // clamps.
                long to = (toMillis(f.eyear, f.emonth, f.eday, f.ehour, f.eminute, f.esecond) - startMillis) / 1000;
                spans.add(new long[]{from, to});
            }
        }
        playedSeconds = 0;
        invalidate();
    }

    /** Moves the cursor, unless the user is dragging it. */
    public void setPlayedSeconds(long seconds) {
        if (!dragging && seconds != playedSeconds) {
            // Only the upper end is clamped to the range; the comparison with the current value
            // happens before clamping.
            playedSeconds = Math.min(seconds, totalSeconds);
            invalidate();
        }
    }

    public long getPlayedSeconds() {
        return playedSeconds;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        seekListener = listener;
    }

    private float xOf(long seconds) {
        // Clamps to the range and scales to the width. On a 900-pixel view with 1800 seconds,
        // second 300 maps to 900 × 300 / 1800 = 150 pixels.
        return getWidth() * Math.max(0, Math.min(seconds, totalSeconds)) / (float) totalSeconds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float top = h * 0.4f;
        float bottom = h * 0.65f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, top, w, bottom, paint);
        paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        for (long[] span : spans) {
            // Each span is drawn at least 1 pixel wide, so a very short record stays visible.
            canvas.drawRect(xOf(span[0]), top, Math.max(xOf(span[1]), xOf(span[0]) + 1), bottom, paint);
        }
        float x = xOf(playedSeconds);
        paint.setColor(Color.RED);
        canvas.drawRect(x - 2, 0, x + 2, h, paint);

        paint.setColor(Color.DKGRAY);
        float textY = h - paint.descent();
        String startText = timeFormat.format(new Date(startMillis));
        String endText = timeFormat.format(new Date(startMillis + totalSeconds * 1000));
        String playedText = timeFormat.format(new Date(startMillis + playedSeconds * 1000));
        canvas.drawText(startText, 0, textY, paint);
        canvas.drawText(endText, w - paint.measureText(endText), textY, paint);
        // The played time is drawn centred at the top, with its baseline at -ascent so the text
        // starts at the top edge.
        canvas.drawText(playedText, (w - paint.measureText(playedText)) / 2, -paint.ascent(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no width yet, the view has not been laid out and the scaling below would divide by
        // zero.
        if (getWidth() == 0) {
            return false;
        }
        // The touch x is clamped to the view before scaling. With a width of 900 and a range of
        // 1800 seconds, x = 450 gives second 900.
        long seconds = (long) (Math.max(0, Math.min(event.getX(), getWidth())) * totalSeconds / getWidth());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the drawer or a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                // falls through: the press also moves the cursor
            case MotionEvent.ACTION_MOVE:
                playedSeconds = seconds;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                playedSeconds = seconds;
                invalidate();
                if (seekListener != null) {
                    seekListener.onSeek(seconds);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel reports nothing; the cursor stays where it was dragged until the next
                // setPlayedSeconds call moves it.
                dragging = false;
                break;
        }
        return true;
    }
}
