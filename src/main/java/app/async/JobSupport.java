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
    private final List<JobSupport> children = new ArrayList<>();

    public JobSupport(boolean active) {
    }

    protected final void initParent(Job parent) {
        if (parent instanceof JobSupport) {
            parentHandle = new ChildNode((JobSupport) parent);
            ((JobSupport) parent).attachChild(this);
        }
    }

    private void attachChild(JobSupport child) {
        synchronized (waiters) {
            if (state == ACTIVE) {
                children.add(child);
                return;
            }
        }
        child.cancel(null);
    }

    public final ChildHandle getParentHandle() {
        return parentHandle;
    }

    public boolean isSupervisor() {
        return false;
    }

    /** Whether a cancel completes this job at once (it runs no body that would finish it). */
    public boolean getOnCancelComplete() {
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
        if (getOnCancelComplete()) {
            tryCompleteWith(new CompletedExceptionally(
                    cause != null ? cause : new CancellationException("Job was cancelled"), false, 2, null));
        }
    }

    protected final boolean tryCompleteWith(Object proposed) {
        List<Continuation<Object>> resumed;
        List<JobSupport> cancelled = new ArrayList<>();
        synchronized (waiters) {
            if (state != ACTIVE) {
                return false;
            }
            state = proposed;
            resumed = new ArrayList<>(waiters);
            waiters.clear();
            if (proposed instanceof CompletedExceptionally) {
                cancelled.addAll(children);
            }
            children.clear();
        }
        for (JobSupport child : cancelled) {
            child.cancel(null);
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
