package com.igexin.push.core.task;

import com.igexin.push.base.BaseTask;

/**
 * Keeps its registry in outer, yet execute uses only static registry calls.
 */
public final class CleanupTask extends BaseTask {

    final TaskRegistry outer;

    public CleanupTask(TaskRegistry registry) {
        super();
        outer = registry;
    }

    @Override
    public final void execute() throws Exception {
        // Runs before the hand-over below.
        TaskRegistry.prepare();
        // The inherited task data is handed over, not the enclosing registry
        TaskRegistry.access$1100(taskData);
    }
}
