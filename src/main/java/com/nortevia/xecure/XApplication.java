package com.nortevia.xecure;

import android.content.Context;

/**
 * Holds the application Context for the Xecure classes that are not handed one
 * (XecureSmart, the core configuration).
 */
public class XApplication {

	private static Context mContext;

	public static void setContext(Context aContext) {
		mContext = aContext == null ? null : aContext.getApplicationContext() != null ? aContext.getApplicationContext() : aContext;
	}

	public static Context getContext() {
		return mContext;
	}
}
