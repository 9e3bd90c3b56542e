package app.async;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

/** Job builders and the cancellation helpers on a coroutine context. */
final class JobSupportKt {

    private JobSupportKt() {
    }

    static CompletableJob Job(Job parent) {
        return new JobImpl(parent);
    }

    static CompletableJob Job$default(Job job, int mask, Object marker) {
        return Job((mask & 1) != 0 ? null : job);
    }

    static void cancelCoroutine(CoroutineContext context, CancellationException cause) {
        kotlinx.coroutines.JobKt.cancel(context, cause);
    }

    static void ensureActive(CoroutineContext context) {
        kotlinx.coroutines.JobKt.ensureActive(context);
    }

    static void cancelJob(Job job) {
        job.cancel(null);
    }
}
