// Stand-in for the push SDK's manager (no network): deliver() queues a message that reaches the listener on the main looper.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.push.core.task.TaskRegistry;

public class PushManager {

    public interface MessageListener {
        void onMessage(String json);
    }

    private static PushManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MessageListener listener;
    private boolean enabled = true;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context, MessageListener l) {
        listener = l;
        TaskRegistry.prepare();
    }

    /** Alarm push on or off; while off (do not disturb) delivered messages are dropped. */
    public synchronized void setEnabled(boolean on) {
        enabled = on;
    }

    /** A message from the push server (a test's call). A task that takes it out of the queue first cancels it. */
    public synchronized void deliver(final String json) {
        if (!enabled || listener == null || !TaskRegistry.isReady()) {
            return;
        }
        TaskRegistry.enqueue(json);
        main.post(new Runnable() {
            @Override
            public void run() {
                MessageListener l;
                synchronized (PushManager.this) {
                    l = listener;
                }
                if (TaskRegistry.access$1100(json) && l != null) {
                    l.onMessage(json);
                }
            }
        });
    }
}
