package app.core;

import android.content.Context;

/**
 * A request to show the visual ARS overlay.
 */
public class RequestHolder {

    public final Context context;
    /** Whether the app's service listener is told when the overlay is shown. */
    public final boolean dismissible;

    public RequestHolder(Context context, boolean dismissible) {
        this.context = context;
        this.dismissible = dismissible;
    }
}
