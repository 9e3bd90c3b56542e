package navigation;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import m.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.utils.ClassManager;
import m.client.android.library.core.view.AbstractActivity;

import app.bridge.LogUtil;
import app.config.AppConfig;

/** Hands the activity results of a page screen to the plug-in add-ons named in the settings. */
public class ActivityResultRouter {

	private static ActivityResultRouter instance = null;

	public static synchronized ActivityResultRouter getInstance() {
		if (instance == null) {
			instance = new ActivityResultRouter();
		}
		return instance;
	}

	public void dispatch(int requestCode, int resultCode, Intent data, Activity activity, MPWebView webView) {
		String[] addons = AppConfig.getInstance().addons;
		if (addons == null) {
			return;
		}
		String returnParams = data == null ? null : data.getDataString();
		for (String className : addons) {
			try {
				if (!PluginInterface.class.isAssignableFrom(Class.forName(className))) {
					continue;
				}
				ClassManager.getInstance().invokeMethod(className, "onPluginActivityResult",
						new Class[]{int.class, int.class, String.class}, new Object[]{requestCode, resultCode, returnParams},
						new Class[]{AbstractActivity.class, WebView.class}, new Object[]{activity, webView});
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	}
}
