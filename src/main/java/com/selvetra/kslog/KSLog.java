package com.selvetra.kslog;

import android.util.Log;

/**
 * Logging of the KS library.
 */
public final class KSLog {

	private static final String TAG = "KSLog";

	public static void printStackTrace(Throwable t) {
		Log.e(TAG, Log.getStackTraceString(t));
	}
}
