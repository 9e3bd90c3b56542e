package com.nortevia.xecure.util;

/** Callback of the Xecure screens and menus. */
public interface CallBack {
	void onCallBack();
}
