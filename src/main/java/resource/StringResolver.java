package resource;

import android.content.Context;

/** Reads the pattern screens' strings. */
public class StringResolver {

    private final Context context;

    public StringResolver(Context context) {
        this.context = context;
    }

    public String getString(int id) {
        return context.getString(id);
    }

    public String format(int id, Object... args) {
        return context.getString(id, args);
    }
}
