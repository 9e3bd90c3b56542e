package m.client.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import m.client.android.app.BaseActivity;
import m.client.android.app.DBApplication;
import m.client.android.library.core.customview.MPWebView;

import app.bridge.PageUtils;
import app.renrito.RenriToClient;
import kr.co.solledor.sasapi.SASRunCompletedListener;

/**
 * The main page screen: the start page and the pages opened over it run in its web view with
 * the Native bridge. It loads the link a push message or deep link left for it (Startup keeps
 * them in preferences) once the start page is up.
 */
public class MBrowser extends BaseActivity implements SASRunCompletedListener {

	/** The running main page screen; three names for it are in use. */
	public static Context appContext = null;
	public static Context context = null;
	public static Context c0 = null;
	public static Activity currentActivity = null;
	public static boolean initialized = false;
	/** Paths of the photos the first form upload sends (ExtendApplication.submitForm). */
	public static String imagePath1, imagePath2, imagePath3, imagePath4, imagePath5, imagePath6;

	public MPWebView mainWebView = null;
	public boolean fitPermitted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		context = this;
		c0 = this;
		currentActivity = this;
		mainWebView = getCurrentWebView();
		initialized = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
		loadPendingLink();
	}

	/** A push link, else a deep-link URL, saved before this screen was up is loaded once. */
	private void loadPendingLink() {
		SharedPreferences push = getSharedPreferences("APP_INFO", MODE_PRIVATE);
		SharedPreferences link = getSharedPreferences("link_url", MODE_PRIVATE);
		String url = push.getString("pushLink", null);
		if (url != null) {
			push.edit().remove("pushLink").apply();
		} else {
			url = link.getString("url", null);
			link.edit().remove("url").apply();
		}
		if (url != null && mainWebView != null) {
			mainWebView.loadUrl(url);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Google Fit permission asked by the step readers (1015, 1017)
		if (requestCode == 1015 || requestCode == 1017) {
			fitPermitted = resultCode == RESULT_OK;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (currentActivity == this) {
			currentActivity = null;
			initialized = false;
		}
	}

	public void showProgress() {
		DBApplication.getInstance().showProgressDialog(this);
	}

	public void hideProgress() {
		DBApplication.getInstance().dismissProgressDialog();
	}

	public void showAlert(String message) {
		new AlertDialog.Builder(this)
				.setTitle(PageUtils.getStringResource(this, "mp_notice"))
				.setMessage(message)
				.setPositiveButton(PageUtils.getStringResource(this, "mp_ok"), null)
				.show();
	}

	/** A scraping job's output goes to the scraping client, which drives the next step. */
	@Override
	public void onSASRunCompleted(int index, String output) {
		RenriToClient.getInstance().onScrapResult(index, output);
	}
}
