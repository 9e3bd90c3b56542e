package app.dispatch;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The scheduler: a pool of named worker threads running dispatched tasks. */
public final class CoroutineScheduler {

    private final ThreadPoolExecutor executor;

    public CoroutineScheduler(int corePoolSize, int maxPoolSize, long idleKeepAliveNs, String schedulerName) {
        AtomicInteger count = new AtomicInteger();
        int size = Math.min(maxPoolSize, Math.max(corePoolSize, 64));
        executor = new ThreadPoolExecutor(size, size, idleKeepAliveNs, TimeUnit.NANOSECONDS,
                new LinkedBlockingQueue<>(), r -> {
                    Thread t = new Thread(r, schedulerName + "-worker-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                });
        executor.allowCoreThreadTimeOut(true);
    }

    public void dispatch(Runnable block, TaskContext context, boolean tailDispatch) {
        executor.execute(block instanceof DispatchTask ? block : new BlockingTask(block, System.nanoTime(), context));
    }

    /** Kotlin's default-argument form: bit 2 defaults the context, bit 4 the tail flag. */
    public static void dispatchWithDefaults(CoroutineScheduler scheduler, Runnable block, TaskContext context, boolean tailDispatch, int mask, Object marker) {
        scheduler.dispatch(block, (mask & 2) != 0 ? Tasks.NON_BLOCKING_CONTEXT : context, (mask & 4) == 0 && tailDispatch);
    }
}
