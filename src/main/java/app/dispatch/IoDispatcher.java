/*
 * Singleton executor for blocking I/O work that forwards every dispatch to a parallelism-limited
 * view of the unlimited I/O dispatcher. execute dispatches with an empty coroutine context. close
 * always throws IllegalStateException.
 */
package app.dispatch;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.internal.SystemPropsKt;

public final class IoDispatcher extends ExecutorDispatcher implements Executor {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    /**
     * The limit is read from the kotlinx.coroutines.io.parallelism system property, bounded to
     * 1..Integer.MAX_VALUE. It defaults to the larger of 64 and the processor count: 8 processors
     * give 64, and 96 processors give 96.
     */
    private static final Dispatcher dispatcher = UnlimitedIoDispatcher.INSTANCE
            .limitedParallelism(SystemPropsKt.systemProp(
                    "kotlinx.coroutines.io.parallelism",
                    RangesKt.coerceAtLeast(64, SystemPropsKt.getAVAILABLE_PROCESSORS()),
                    1, Integer.MAX_VALUE));

    private IoDispatcher() {
    }

    @Override
    public void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public void execute(Runnable block) {
        dispatch(EmptyCoroutineContext.INSTANCE, block);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        dispatcher.dispatch(context, block);
    }
}
