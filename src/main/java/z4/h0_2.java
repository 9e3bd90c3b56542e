package z4;

import java.util.ArrayDeque;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

/**
 * A dispatcher: runs blocks of work. {@link #z} dispatches one; {@link #Q} gives a view of this
 * dispatcher that runs at most the given number of blocks at once.
 */
public abstract class h0_2 {

    public abstract void z(CoroutineContext context, Runnable block);

    public h0_2 Q(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        return new Limited(this, parallelism);
    }

    private static final class Limited extends h0_2 {
        private final h0_2 parent;
        private final int parallelism;
        private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
        private int running;

        Limited(h0_2 parent, int parallelism) {
            this.parent = parent;
            this.parallelism = parallelism;
        }

        @Override
        public void z(CoroutineContext context, Runnable block) {
            synchronized (queue) {
                queue.add(block);
                if (running >= parallelism) {
                    return;
                }
                running++;
            }
            parent.z(EmptyCoroutineContext.INSTANCE, this::drain);
        }

        private void drain() {
            while (true) {
                Runnable next;
                synchronized (queue) {
                    next = queue.poll();
                    if (next == null) {
                        running--;
                        return;
                    }
                }
                next.run();
            }
        }
    }
}
