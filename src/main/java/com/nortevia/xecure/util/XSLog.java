package com.nortevia.xecure.util;

import android.util.Log;

/** Log front of the Xecure classes. */
public class XSLog {

	private static final String TAG = "XecureSmart";

	public static void d(String aMsg) {
		Log.d(TAG, String.valueOf(aMsg));
	}

	public static void e(String aMsg) {
		Log.e(TAG, String.valueOf(aMsg));
	}
}
