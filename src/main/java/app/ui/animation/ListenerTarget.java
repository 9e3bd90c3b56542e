package app.ui.animation;

import android.view.View;

/**
 * An {@link Target} implementation that notifies {@link ViewListener} when view is available.
 */
public class ListenerTarget<R> implements Target<R> {
    private final ViewListener listener;

    /**
     * Creates a target that reports to the given {@link ViewListener}.
     */
    public ListenerTarget(ViewListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the host's view to the listener if it has one.
     */
    @Override
    public boolean onLoad(R resource, TargetHost host) {
        // getView is read twice, so the host must return the same view both times. A null view
        // skips the listener.
        if (host.getView() != null) {
            listener.onViewReady(host.getView());
        }
        // Returns false whether or not the listener ran.
        return false;
    }

    /**
     * Listener for when the {@link android.view.View} is ready.
     */
    public interface ViewListener {

        /**
         * Called when the {@link android.view.View} is ready.
         *
         * @param v the host's view
         */
        public void onViewReady(View v);
    }

}
