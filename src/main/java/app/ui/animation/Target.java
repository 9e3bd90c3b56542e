package app.ui.animation;

import android.view.View;

/**
 * The implementations shown ignore the resource and return false. The host may supply a null view.
 */
public interface Target<R> {
    /**
     * Called when a resource has been loaded for the given host.
     */
    public boolean onLoad(R resource, TargetHost host);

    /**
     * Gives access to the view a target works on.
     */
    public static interface TargetHost {

        /**
         * Returns the host's view, or null if there is none.
         */
        public View getView();
    }
}
