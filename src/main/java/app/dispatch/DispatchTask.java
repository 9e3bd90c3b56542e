package app.dispatch;

import app.dispatch.i_2;
import app.dispatch.l_2;

import kotlin.jvm.JvmField;

public abstract class DispatchTask implements Runnable {
    @JvmField
    public long submissionTime;
    @JvmField
    public i_2 taskContext;

    public DispatchTask() {
        this(0L, l_2.g);
    }

    public DispatchTask(long fieldSubmissionTime, i_2 fieldTaskContext) {
        this.submissionTime = fieldSubmissionTime;
        this.taskContext = fieldTaskContext;
    }
}
