// Stand-in for the SmartMedic vaccine engine's logger (vendor library, not available).
package com.solrelia.smartmedic;

import android.util.Log;

public final class VLog {
    public static void log(String tag, String msg) {
        if (SmartMedic.logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (SmartMedic.logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
