package m.client.android.library.core.bridge;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import m.client.android.app.BaseActivity;
import m.client.android.library.core.view.MainActivity;

import app.config.AppConfig;
import app.config.ParameterMap;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: a page screen opened on a page of the assets, and its Native bridge. */
final class PageScreen {
	static final String START = "file:///android_asset/res/www/html/index.html";

	final ActivityController<BaseActivity> controller;
	final MainActivity activity;
	final InterfaceJavascript bridge;

	PageScreen(String url) {
		this(intentFor(url));
	}

	PageScreen(Intent intent) {
		AppConfig.getInstance().load(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(BaseActivity.class, intent).setup();
		activity = controller.get();
		bridge = (InterfaceJavascript) shadowOf(activity.getCurrentWebView()).getJavascriptInterface("Native");
	}

	static Intent intentFor(String url) {
		ParameterMap params = new ParameterMap();
		params.put("TARGET_URL", url);
		return new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("PARAMS", params);
	}
}
