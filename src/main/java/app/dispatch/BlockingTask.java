package app.dispatch;

import app.dispatch.i_2;

import kotlin.jvm.JvmField;

import z4.r0_2;

public final class BlockingTask extends DispatchTask {
    @JvmField
    public final Runnable block;

    public BlockingTask(Runnable block, long submissionTime, i_2 context) {
        super(submissionTime, context);
        this.block = block;
    }

    @Override
    public void run() {
        try {
            this.block.run();
        } finally {
            this.taskContext.a();
        }
    }

    @Override
    public String toString() {
        Runnable runnable = this.block;
        return "Task[" + r0_2.a(runnable) + '@' + r0_2.b(runnable) + ", " + this.submissionTime + ", " + this.taskContext + ']';
    }
}
