package com.nortevia.xecure;

import android.content.Context;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.util.XUtil;

import java.io.File;

/**
 * Holds the application Context for the Xecure classes that are not handed one (XecureSmart,
 * the core configuration), and opens the core on its configuration once it is installed.
 */
public class XApplication {

	private static Context mContext;

	public static void setContext(Context aContext) {
		mContext = aContext == null || aContext.getApplicationContext() == null ? aContext : aContext.getApplicationContext();
		if (mContext != null && !CoreWrapper.isInitialized()) {
			// installed by XUtil.initializeXecureCoreConfig on an earlier start
			File config = XUtil.getCoreConfigDir(mContext);
			if (config.isDirectory())
				CoreWrapper.initialize(config.getAbsolutePath());
		}
	}

	public static Context getContext() {
		return mContext;
	}
}
