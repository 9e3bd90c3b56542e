package app.ui.animation;

import com.bumptech.glide.load.DataSource;

/**
 * A factory that builds a listener backed {@link Target} when the resource did not come from
 * the memory cache and the flag is set; otherwise it returns the empty target.
 */
public class ListenerTargetFactory<R> implements TargetFactory<R> {
    private final ListenerTarget.ViewListener listenerProvider;
    /**
     * Built lazily on the first qualifying call and reused afterwards, so one listener receives
     * every qualifying load.
     */
    private ListenerTarget<R> target;

    public ListenerTargetFactory(ListenerTarget.ViewListener listenerProvider) {
        this.listenerProvider = listenerProvider;
    }

    @Override
    public Target<R> createTarget(final DataSource strategy, final boolean isLoaded) {
        // Same rule as AnimatedTargetFactory: memory-cache hits and unloaded results get the empty
        // target.
        if (strategy == DataSource.MEMORY_CACHE || !isLoaded) {
            return EmptyTarget.getEmptyTarget();
        }
        if (target == null) {
            target = new ListenerTarget<R>(listenerProvider);
        }
        return target;
    }
}
