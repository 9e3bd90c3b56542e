package z4;

import java.io.Closeable;

/** A dispatcher backed by its own threads, which {@link #close()} releases. */
public abstract class l1_2 extends h0_2 implements Closeable {

    @Override
    public void close() {
    }
}
