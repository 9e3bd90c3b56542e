package com.seltavel.oscar.util;

import android.util.Log;

/** Debug log of the OSCAR helpers. */
public final class OSCARLog {

    private static final String TAG = "OSCAR";

    private OSCARLog() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
