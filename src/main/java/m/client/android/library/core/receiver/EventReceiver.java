/*
 * Forwards screen on and off broadcasts to the web page shown by the current activity. When the
 * screen turns on it runs the page's onResume() JavaScript function, and when it turns off it runs
 * onPause(). The activity is taken from PageStack and must be a MainActivity; if the stack has no
 * activity, or the activity is of another type, nothing is sent. Any other broadcast action is
 * only logged.
 */
package m.client.android.library.core.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.view.MainActivity;

import navigation.PageStack;

import app.bridge.LogUtil;
import app.bridge.TraceLog;

public class EventReceiver extends BroadcastReceiver {
	static String TAG = EventReceiver.class.getName();

	/**
	 * 모바일 운영체제에서 발생하는 이벤트에 대한 BroadcastReceiver
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		TraceLog.logDebugOn(intent.getAction());

		MPWebView webview;
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			LogUtil.info(TAG, "android.intent.action.SCREEN_ON");
			Activity activity = PageStack.getInstance().getCurrentActivity();

			if (activity != null && activity instanceof MainActivity) {
				webview = ((MainActivity) activity).getCurrentWebView();
				// The javascript: URL runs onResume() inside the current web page rather than
				// loading a new page.
				webview.loadUrl("javascript:onResume();");
			}
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			LogUtil.info(TAG, "android.intent.action.SCREEN_OFF");
			Activity activity = PageStack.getInstance().getCurrentActivity();

			if (activity != null && activity instanceof MainActivity) {
				webview = ((MainActivity) activity).getCurrentWebView();
				webview.loadUrl("javascript:onPause();");
			}
		}
	}

}
