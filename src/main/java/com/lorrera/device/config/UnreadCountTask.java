/*
 * Polls once a second from a daemon thread, but hands each check to the activity's UI thread. The
 * last-seen counters and both listeners therefore only ever run on that thread, and no locking is
 * needed.
 */
package com.lorrera.device.config;

import androidx.fragment.app.FragmentActivity;

import com.gardeRio.AKe224cApplication;
import com.lorrera.data.Ke224cMessageInfo;
import com.lorrera.home.alarm.EventFragment;

import java.util.List;

/**
 * Watches the Application's recent messages while the activity lives. The counts are taken on
 * the UI thread, where push adds the messages, and reported there: onCountsChanged when an unread
 * count changed (always once at the start), otherwise onRefresh when messages were added.
 */
public class UnreadCountTask extends Thread {
    private static final int INTERVAL_MS = 1000;
    private final FragmentActivity activity;
    private final EventFragment.CountListener countListener;
    private final OnRefreshListener refreshListener;
    /**
     * Starting at -1, a value no count can equal, makes the first check always report the counts.
     */
    private int lastSystem = -1;
    private int lastAlarm = -1;
    private int lastTotal = -1;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public UnreadCountTask(FragmentActivity activity, EventFragment.CountListener countListener, OnRefreshListener refreshListener) {
        this.activity = activity;
        this.countListener = countListener;
        this.refreshListener = refreshListener;
        // As a daemon thread it does not keep the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        // The loop ends at most one interval after the activity finishes or is destroyed. An
        // interrupt during the sleep ends it at once.
        while (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(this::check);
            try {
                sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Example: the first check finds ten messages, with three unread of type 1 and one unread of
     * type 2. That gives system 1 and alarm 3, both different from -1, so onCountsChanged(1, 3) is
     * called. On the next check a read eleventh message has arrived: the counts are the same, but
     * the size goes from 10 to 11, so onRefresh is called. Messages of other types add to the
     * total but to neither count.
     */
    private void check() {
        List<Ke224cMessageInfo> messages = ((AKe224cApplication) activity.getApplication()).getRecentMessages();
        int system = 0;
        int alarm = 0;
        for (Ke224cMessageInfo message : messages) {
            if (!message.read) {
                if (message.type == 1) {
                    alarm++;
                } else if (message.type == 2) {
                    system++;
                }
            }
        }
        if (system != lastSystem || alarm != lastAlarm) {
            lastSystem = system;
            lastAlarm = alarm;
            countListener.onCountsChanged(system, alarm);
        } else if (messages.size() != lastTotal) {
            refreshListener.onRefresh();
        }
        // This is updated on every check, even after onCountsChanged. A change in both counts and
        // size therefore gives one callback, not two.
        lastTotal = messages.size();
    }
}
