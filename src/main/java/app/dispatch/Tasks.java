package app.dispatch;

import kotlinx.coroutines.internal.SystemPropsKt;

/** Task contexts and the scheduler's pool sizes. */
public final class Tasks {

    private static final TaskContext NONE = () -> {
    };

    /** Non-blocking task context. */
    public static final TaskContext NON_BLOCKING_CONTEXT = NONE;
    /** Blocking (IO) task context. */
    public static final TaskContext BLOCKING_CONTEXT = NONE;
    /** Largest pool the scheduler may grow to. */
    public static final int MAX_POOL_SIZE = SystemPropsKt.systemProp("kotlinx.coroutines.scheduler.max.pool.size", kotlinx.coroutines.scheduling.CoroutineScheduler.MAX_SUPPORTED_POOL_SIZE, 1, kotlinx.coroutines.scheduling.CoroutineScheduler.MAX_SUPPORTED_POOL_SIZE);
    /** Core pool size. */
    public static final int CORE_POOL_SIZE = SystemPropsKt.systemProp("kotlinx.coroutines.scheduler.core.pool.size", Math.max(SystemPropsKt.getAVAILABLE_PROCESSORS(), 2), 1, Integer.MAX_VALUE);
    /** How long an idle worker lives, in nanoseconds. */
    public static final long IDLE_WORKER_KEEP_ALIVE_NS = 60_000_000_000L;

    private Tasks() {
    }
}
