package com.nortevia.xecure.util;

import android.util.Log;

/** Log front of the Xecure classes, gated by EnvironmentConfig.mLogLevel. */
public class XSLog {

	private static final String TAG = "XecureSmart";

	public static void d(String aMsg) {
		if (EnvironmentConfig.mLogLevel >= EnvironmentConfig.DEBUG)
			Log.d(TAG, String.valueOf(aMsg));
	}

	public static void e(String aMsg) {
		if (EnvironmentConfig.mLogLevel >= EnvironmentConfig.ERROR)
			Log.e(TAG, String.valueOf(aMsg));
	}
}
