/*
 * Runs the wrapped Runnable, then calls its task context's afterTask in a finally block, so
 * completion is signalled even when the block throws. toString shows the block's class name, hex
 * identity, submission time and context for debugging.
 */
package app.dispatch;

import app.dispatch.TaskContext;

import kotlin.jvm.JvmField;
import kotlinx.coroutines.DebugStringsKt;

public final class BlockingTask extends DispatchTask {
    @JvmField
    public final Runnable block;

    public BlockingTask(Runnable block, long submissionTime, TaskContext context) {
        super(submissionTime, context);
        this.block = block;
    }

    @Override
    public void run() {
        try {
            this.block.run();
        } finally {
            this.taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        return "Task[" + DebugStringsKt.getClassSimpleName(this.block) + '@' + DebugStringsKt.getHexAddress(this.block) + ", " + this.submissionTime + ", " + this.taskContext + ']';
    }
}
