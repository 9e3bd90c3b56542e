package app.pattern;

import android.util.Log;

/** Debug log of the pattern module. */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d("Pattern", String.valueOf(message));
    }
}
