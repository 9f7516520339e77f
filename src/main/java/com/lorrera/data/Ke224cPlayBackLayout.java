/*
 * Reuses the live grid but replaces its start step, so a canvas plays the loaded recorded range,
 * and runs a half-second main-thread poll while attached to a window. Loading a range puts the
 * records of every result on the time bar, sends the bar's seeks here and passes the nodes to the
 * base layout. A seek goes straight to canvases that are playing and waits in pendingSeeks for the
 * others. The poll applies a waiting seek once its canvas plays, and moves the bar's cursor to the
 * selected canvas's played seconds.
 */
package com.lorrera.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.lorrera.device.config.Ke224cSeekTimeBar;
import com.lorrera.home.alarm.PlayBackFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The playback view. It is the live Ke224cPlayLayout (grid, selection, audio, record, snap, stop
 * and delayed stop) with its canvases playing the recorded range instead of the live stream, and
 * it drives the seek time bar: the records of the loaded nodes are drawn on it, its cursor
 * follows the selected canvas, and a seek replays every shown canvas from the picked time.
 */
public class Ke224cPlayBackLayout extends Ke224cPlayLayout {
    private TDateTime startTime;
    private TDateTime endTime;
    private Ke224cSeekTimeBar seekBar;
    /** Seeks waiting for their canvas to reach the playing state (the player seeks only then). */
    private final Map<Ke224cVideoCanvas, Long> pendingSeeks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Applies each waiting seek whose canvas now plays and removes it, then updates the cursor;
     * removing through the iterator avoids a ConcurrentModificationException during the walk.
     */
    private final Runnable stateTask = new Runnable() {
        @Override
        public void run() {
            Iterator<Map.Entry<Ke224cVideoCanvas, Long>> it = pendingSeeks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Ke224cVideoCanvas, Long> entry = it.next();
                if (entry.getKey().isPlaying()) {
                    entry.getKey().player.seek(entry.getValue());
                    it.remove();
                }
            }
            // The selected canvas is read again on every tick, so after the selection changes the
            // cursor follows the new canvas on the next tick.
            Ke224cVideoCanvas canvas = fke224ccanvas[fke224cindex];
            if (seekBar != null && canvas.isPlaying()) {
                seekBar.setPlayedSeconds(canvas.player.getPlayedSeconds());
            }
            handler.postDelayed(this, 500);
        }
    };

    public Ke224cPlayBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout reports to the fragment through the state listener only, so it keeps no reference. */
    public void setfke224cfgPlayBack(PlayBackFragment fgPlayBack) {
    }

    /** Takes the nodes without a time range; nothing plays until a range is loaded. */
    public void fke224ciniteData(Activity activity, List<Ke224cPlayNode> nodes, boolean play) {
        // pageMode -1 is neither 0 nor 1, so each node keeps its own stored stream number.
        initeData(activity, nodes, -1, play);
    }

    public void fke224ciniteData(Ke224cPlayNode node, TDateTime start, TDateTime end, Ke224cSeekTimeBar bar,
                                 int streamType, Ke224cVideoListResult result) {
        fke224ciniteData(Collections.singletonList(node), start, end, bar, streamType, Collections.singletonList(result), null);
    }

    /**
     * Stops the canvases, loads node i with records results[i] on stream streamType (0/1), and
     * then reports the selected canvas to stopLisenter.
     */
    public void fke224ciniteData(List<Ke224cPlayNode> nodes, TDateTime start, TDateTime end, Ke224cSeekTimeBar bar,
                                 int streamType, List<Ke224cVideoListResult> results, Ke224cStopLisenter stopLisenter) {
        startTime = start;
        endTime = end;
        seekBar = bar;
        // Drops seeks that wait from the previous range, so they are never applied to the new one.
        pendingSeeks.clear();
        List<TVideoFile> records = new ArrayList<>();
        for (Ke224cVideoListResult result : results) {
            // Null results and results without records are skipped, so the bar may show a range
            // that has no records.
            if (result != null && result.multiData != null) {
                records.addAll(result.multiData);
            }
        }
        // Every node's records go on one bar; for example, two results with 3 and 5 files pass 8
        // files to it.
        bar.setRange(start, end, records);
        bar.setOnSeekListener(new Ke224cSeekTimeBar.OnSeekListener() {
            @Override
            public void onSeek(long secondsFromStart) {
                seek(secondsFromStart);
            }
        });
        // The base call stops every canvas before it sets the new nodes, so no canvas keeps
        // playing the old range.
        initeData(null, nodes, false, streamType, stopLisenter);
    }

    private static boolean isShown(Ke224cVideoCanvas canvas) {
        // A canvas counts only while it is on the current page and has a device; hidden and empty
        // cells ignore seeks.
        return canvas.getVisibility() == VISIBLE && canvas.DevId != null;
    }

    /** Plays the range, resuming at the cursor (e.g. after stop and play); nothing before a range is loaded. */
    @Override
    void start(Ke224cVideoCanvas canvas) {
        // startTime is null until a range is loaded, so base calls such as playCurrentPage start
        // nothing before then.
        if (startTime == null) {
            return;
        }
        canvas.playBack(startTime, endTime);
        // The player seeks only once it plays, so a cursor that has moved is kept as a waiting
        // seek; for example, a cursor at 120 s makes this canvas wait to seek to 120.
        if (seekBar.getPlayedSeconds() > 0) {
            pendingSeeks.put(canvas, seekBar.getPlayedSeconds());
        }
    }

    private void seek(long seconds) {
        // Marks the layout as running, so a later page change or startGetState plays the page
        // again.
        setfke224cisRun(true);
        for (Ke224cVideoCanvas canvas : fke224ccanvas) {
            if (!isShown(canvas)) {
                continue;
            }
            if (canvas.isPlaying()) {
                canvas.player.seek(seconds);
            } else {
                // A canvas that is active but not yet playing is already connecting, so it is not
                // restarted; in both cases the seek waits for the poll.
                if (!canvas.isActive()) {
                    canvas.playBack(startTime, endTime);
                }
                pendingSeeks.put(canvas, seconds);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The poll runs only while the view is attached, so a layout that is not on screen leaves
        // no callback on the main looper.
        handler.post(stateTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the super call, so no further tick is posted for the detached view.
        handler.removeCallbacks(stateTask);
        super.onDetachedFromWindow();
    }

    // The playback names of the shared Ke224cPlayLayout operations.

    public void fke224csetOnePageNum(int num) {
        setOnePageNum(num);
    }

    public void fke224cplayBack() {
        play();
    }

    public void fke224cplayAllPage() {
        playCurrentPage();
    }

    public void fke224csetIsAudio(boolean on) {
        setIsAudio(on);
    }

    public void fke224csetAudio() {
        setAudio();
    }

    public boolean fke224crecord() {
        return record();
    }

    public void fke224csnap() {
        snap();
    }

    public void fke224cplayAndStop() {
        playAndStop();
    }

    public void fke224cPlayAll() {
        PlayAll();
    }

    public void fke224cStopAll() {
        StopAll();
    }

    public void fke224cstopDelayed(boolean stop, int delay) {
        stopDelayed(stop, delay);
    }

    public void fke224cstartGetState() {
        startGetState();
    }

    public void fke224cstopRun() {
        stopRun();
    }

    public long fke224cgetDataCount() {
        return getDataCount();
    }
}
