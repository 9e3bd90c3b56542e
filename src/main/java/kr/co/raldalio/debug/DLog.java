package kr.co.raldalio.debug;

import android.util.Log;

/** Debug log of the capture library. */
public final class DLog {

    private static final String TAG = "MagicIDR";

    private DLog() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
