package app.dispatch;

import e5.m0_2;

/** Task contexts and the scheduler's pool sizes. */
public final class l_2 {

    private static final i_2 NONE = () -> {
    };

    /** Non-blocking task context. */
    public static final i_2 g = NONE;
    /** Blocking (IO) task context. */
    public static final i_2 h = NONE;
    /** Largest pool the scheduler may grow to. */
    public static final int d = m0_2.g("kotlinx.coroutines.scheduler.max.pool.size", 2097150, 0, 2097150, 4, null);
    /** Core pool size. */
    public static final int e = m0_2.g("kotlinx.coroutines.scheduler.core.pool.size", Math.max(m0_2.a(), 2), 0, 0, 12, null);
    /** How long an idle worker lives, in nanoseconds. */
    public static final long f = 60_000_000_000L;

    private l_2() {
    }
}
