/*
 * A deferred value built on JobSupport. complete and completeExceptionally both go through
 * tryCompleteWith, the second after wrapping the exception in CompletedExceptionally, and
 * getCompleted and await read back the state that JobSupport holds.
 */
package app.async;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

final class CompletableDeferredImpl<T> extends JobSupport implements CompletableDeferred<T> {
    public CompletableDeferredImpl(Job parent) {
        super(true);
        initParent(parent);
    }

    @Override
    public boolean completeExceptionally(Throwable exception) {
        return tryCompleteWith(new CompletedExceptionally(exception, false, 2, null));
    }

    @Override
    public boolean complete(T value) {
        return tryCompleteWith(value);
    }

    @Override
    public boolean getOnCancelComplete() {
        return true;
    }

    @Override
    public T getCompleted() {
        return (T) getCompletedState();
    }

    @Override
    public Object await(Continuation<? super T> $completion) {
        Object result = awaitInternal((Continuation) $completion);
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        return result;
    }
}
