package app.async;

import kotlin.coroutines.Continuation;

/** A job that is completed from outside with a value, which {@link #await} then yields. */
public interface CompletableDeferred<T> extends Job {

    boolean complete(T value);

    boolean completeExceptionally(Throwable exception);

    T getCompleted();

    Object await(Continuation<? super T> continuation);
}
