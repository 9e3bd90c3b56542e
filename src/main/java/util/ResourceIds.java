package util;

import android.content.Context;

/**
 * Looks up a resource id by its name and type in the app's package.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The pay screens' name for {@link #getIdentifier}. */
    public static int getId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }
}
