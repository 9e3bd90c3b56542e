package app.dispatch;

import java.util.ArrayDeque;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

/**
 * A dispatcher: runs blocks of work. {@link #dispatch} dispatches one; {@link #limitedParallelism}
 * gives a view of this dispatcher that runs at most the given number of blocks at once.
 */
public abstract class Dispatcher {

    public abstract void dispatch(CoroutineContext context, Runnable block);

    public Dispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        return new Limited(this, parallelism);
    }

    private static final class Limited extends Dispatcher {
        private final Dispatcher parent;
        private final int parallelism;
        private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
        private int running;

        Limited(Dispatcher parent, int parallelism) {
            this.parent = parent;
            this.parallelism = parallelism;
        }

        @Override
        public void dispatch(CoroutineContext context, Runnable block) {
            synchronized (queue) {
                queue.add(block);
                if (running >= parallelism) {
                    return;
                }
                running++;
            }
            parent.dispatch(EmptyCoroutineContext.INSTANCE, this::drain);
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
