// Stand-in for the push SDK's task registry: the queue of task data (push messages) waiting to be delivered.
package com.igexin.push.core.task;

import java.util.ArrayList;
import java.util.List;

public class TaskRegistry {
    private static final List<Object> pending = new ArrayList<>();
    private static boolean ready;

    public static synchronized void prepare() {
        ready = true;
    }

    public static synchronized boolean isReady() {
        return ready;
    }

    public static synchronized void enqueue(Object taskData) {
        pending.add(taskData);
    }

    /** Takes the task data out of the pending queue; true when it was still waiting. */
    public static synchronized boolean access$1100(Object taskData) {
        return pending.remove(taskData);
    }
}
