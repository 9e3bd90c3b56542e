package app.async;

import java.util.concurrent.CancellationException;

/** A piece of work with a life cycle: active until completed with a value or an error. */
public interface Job {

    boolean isActive();

    boolean isCompleted();

    void cancel(CancellationException cause);
}
