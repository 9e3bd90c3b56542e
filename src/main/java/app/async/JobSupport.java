package app.async;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The state machine of a job: active until its first completion, which fixes its state (a value or
 * a {@link CompletedExceptionally}) and resumes everyone awaiting it.
 */
public class JobSupport implements Job {

    private static final Object ACTIVE = new Object();

    private Object state = ACTIVE;
    private ChildHandle parentHandle;
    private final List<Continuation<Object>> waiters = new ArrayList<>();

    public JobSupport(boolean active) {
    }

    protected final void initParent(Job parent) {
        if (parent instanceof JobSupport) {
            parentHandle = new ChildNode((JobSupport) parent);
        }
    }

    public final ChildHandle getParentHandle() {
        return parentHandle;
    }

    public boolean isSupervisor() {
        return false;
    }

    @Override
    public boolean isActive() {
        return !isCompleted();
    }

    @Override
    public final boolean isCompleted() {
        synchronized (waiters) {
            return state != ACTIVE;
        }
    }

    @Override
    public void cancel(CancellationException cause) {
        tryCompleteWith(new CompletedExceptionally(
                cause != null ? cause : new CancellationException("Job was cancelled"), false, 2, null));
    }

    protected final boolean tryCompleteWith(Object proposed) {
        List<Continuation<Object>> resumed;
        synchronized (waiters) {
            if (state != ACTIVE) {
                return false;
            }
            state = proposed;
            resumed = new ArrayList<>(waiters);
            waiters.clear();
        }
        Object result = proposed instanceof CompletedExceptionally
                ? ResultKt.createFailure(((CompletedExceptionally) proposed).cause) : proposed;
        for (Continuation<Object> waiter : resumed) {
            waiter.resumeWith(result);
        }
        return true;
    }

    protected final Object getCompletedState() {
        synchronized (waiters) {
            if (state == ACTIVE) {
                throw new IllegalStateException("This job has not completed yet");
            }
            if (state instanceof CompletedExceptionally) {
                Throwable cause = ((CompletedExceptionally) state).cause;
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
            }
            return state;
        }
    }

    protected final Object awaitInternal(Continuation<Object> continuation) {
        synchronized (waiters) {
            if (state == ACTIVE) {
                waiters.add(continuation);
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        return getCompletedState();
    }
}
