/*
 * Base Runnable for scheduled work. It holds the time the work was submitted and the task context
 * it runs under. The no-argument constructor uses time 0 and the non-blocking context.
 */
package app.dispatch;

import app.dispatch.TaskContext;
import app.dispatch.Tasks;

import kotlin.jvm.JvmField;

public abstract class DispatchTask implements Runnable {
    @JvmField
    public long submissionTime;
    @JvmField
    public TaskContext taskContext;

    public DispatchTask() {
        this(0L, Tasks.NON_BLOCKING_CONTEXT);
    }

    public DispatchTask(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}
