package app.dispatch;

import java.io.Closeable;

/** A dispatcher backed by its own threads, which {@link #close()} releases. */
public abstract class ExecutorDispatcher extends Dispatcher implements Closeable {

    @Override
    public void close() {
    }
}
