/*
 * Singleton dispatcher that ignores the coroutine context and sends every block to the default
 * scheduler, tagged with the blocking task context.
 */
package app.dispatch;

import app.dispatch.DefaultScheduler;
import app.dispatch.Tasks;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

final class UnlimitedIoDispatcher extends Dispatcher {
    public static final UnlimitedIoDispatcher INSTANCE = new UnlimitedIoDispatcher();

    private UnlimitedIoDispatcher() {
    }

    /**
     * After checkParallelism validates the value, any limit at or above Tasks.MAX_POOL_SIZE
     * returns this dispatcher itself; smaller limits get the superclass's limited view.
     */
    @Override
    public Dispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        if (parallelism >= Tasks.MAX_POOL_SIZE) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        DefaultScheduler.INSTANCE.dispatch(block, Tasks.BLOCKING_CONTEXT, false);
    }
}
