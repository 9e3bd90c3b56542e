package logging;

import android.util.Log;

/** The one debug logger; imported under several packages. */
public final class Logger2 {

    private static final String TAG = "Logger2";

    private Logger2() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
