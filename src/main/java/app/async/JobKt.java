/*
 * Public entry points that each forward their arguments unchanged to the same-named function in
 * JobSupportKt, so both sets behave alike.
 */
package app.async;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public final class JobKt {
    public static final CompletableJob Job(Job parent) {
        return JobSupportKt.Job(parent);
    }

    /**
     * Default-argument form; the mask and the trailing object are passed through as they are.
     */
    public static CompletableJob Job$default(Job job, int i, Object obj) {
        return JobSupportKt.Job$default(job, i, obj);
    }

    public static final void cancelCoroutine(CoroutineContext $receiver, CancellationException cause) {
        JobSupportKt.cancelCoroutine($receiver, cause);
    }

    public static final void ensureActive(CoroutineContext $receiver) {
        JobSupportKt.ensureActive($receiver);
    }

    public static final void cancelJob(Job $receiver) {
        JobSupportKt.cancelJob($receiver);
    }
}
