package com.nortevia.xecure.util;

import android.util.Log;

/** Log front of the Xecure classes. */
public class XSLog {

	public static void d(String aTag, String aMsg) {
		Log.d(aTag, String.valueOf(aMsg));
	}

	public static void e(String aTag, String aMsg) {
		Log.e(aTag, String.valueOf(aMsg));
	}
}
