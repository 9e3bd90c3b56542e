/*
 * Dispatcher that owns one CoroutineScheduler, built from the pool sizes, keep-alive time and name
 * given to the constructor, and hands all work straight to it.
 */
package app.dispatch;

import app.dispatch.CoroutineScheduler;
import app.dispatch.TaskContext;

import kotlin.coroutines.CoroutineContext;

public class SchedulerDispatcher extends ExecutorDispatcher {
    private CoroutineScheduler scheduler;
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleKeepAliveNs;
    private final String schedulerName;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleKeepAliveNs = idleKeepAliveNs;
        this.schedulerName = schedulerName;
        this.scheduler = createScheduler();
    }

    private final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(this.corePoolSize, this.maxPoolSize, this.idleKeepAliveNs, this.schedulerName);
    }

    /**
     * Passes the caller's task context and tail-dispatch flag to the scheduler unchanged.
     */
    public final void dispatch(Runnable block, TaskContext context, boolean tailDispatch) {
        this.scheduler.dispatch(block, context, tailDispatch);
    }

    /**
     * The incoming coroutine context is not used; dispatchWithDefaults receives a null task
     * context and false for tail dispatch.
     */
    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        CoroutineScheduler.dispatchWithDefaults(this.scheduler, block, null, false, 6, null);
    }
}
