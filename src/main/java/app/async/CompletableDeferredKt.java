/*
 * Factory helpers for CompletableDeferred, written in the Kotlin default-argument style.
 */
package app.async;

import kotlin.Result;

public final class CompletableDeferredKt {
    public static final <T> CompletableDeferred<T> CompletableDeferred(Job parent) {
        return new CompletableDeferredImpl<>(parent);
    }

    public static CompletableDeferred CompletableDeferred$default(Job job, int i, Object obj) {
        // Bit 0 of the mask marks the parent argument as omitted, so it falls back to null.
        if ((i & 1) != 0) {
            job = null;
        }
        return CompletableDeferred(job);
    }

    public static final <T> boolean completeWith(CompletableDeferred<T> deferred, Object result) {
        // A Result.Failure carries the exception; any other object is taken as the success value
        // itself.
        Throwable exception = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        return exception == null ? deferred.complete((T) result) : deferred.completeExceptionally(exception);
    }
}
