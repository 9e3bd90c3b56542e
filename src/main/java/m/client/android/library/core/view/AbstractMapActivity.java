/*
 * Map-screen counterpart of the base activity. It takes an id from the shared AppConfig.loadCount
 * counter when constructed, stores the application context, reads the PARAMS extra, parses that
 * extra's PARAMETERS string into extraParams, and registers itself in PageStack. It removes itself
 * from the stack on destroy. Unlike the non-map base, it uses TARGET_URL without normalizing it
 * and lets parameters stay null when no extra is sent.
 */
package m.client.android.library.core.view;

import contract.ParameterHolder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.maps.MapActivity;

import app.config.AppConfig;
import app.config.ParameterMap;

import navigation.PageStack;

import app.bridge.LogUtil;

public abstract class AbstractMapActivity extends MapActivity implements ParameterHolder {
	private String TAG ="AbstractMapActivity";
	protected ParameterMap parameters = null;
	protected ParameterMap extraParams = null;
	public int activityId;
	
	public int screenWidth;
	public int screenHeight;
	
	/**
	 * The id is assigned in the constructor, before onCreate, so it already exists when
	 * registerScreen passes it to PageStack.
	 */
	public AbstractMapActivity() {
		activityId = nextActivityId();
	}

	/**
	 * 화면을 PageStack에 등록함.
	 */
	public void registerScreen() {
		String screenName;
		// TARGET_URL is used as given; without it, the class name becomes the screen name.
		if (parameters != null && parameters.get("TARGET_URL") != null) {
			screenName = (String) parameters.get("TARGET_URL");
		} else {
			screenName = getClass().getName();
		}

		PageStack.getInstance().addPage(getActivityId(), screenName, this);
	}

	public int getActivityId() {
		return activityId;

	}

	public int nextActivityId() {

		return ++AppConfig.loadCount;
	}

	@Override
	public ParameterMap getParameters() {
		return parameters;
	}

	/**
	 * Treats a missing PARAMS extra like a missing PARAMETERS entry, since parameters stays null when no extra is sent.
	 */
	public void loadParams() {
		String paramStr = parameters != null ? (String) parameters.get("PARAMETERS") : null;

		if (extraParams == null)
			extraParams = new ParameterMap();

		extraParams.addQueryString(paramStr);

	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The screen size is read only here; onConfigurationChanged does not update it.
		Display display = ((WindowManager) this.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();
		
		// Context 정보를 넘겨받는다.
		AppConfig.getInstance().setContext(getApplicationContext());

		try {
			// Stays null when the intent has no PARAMS extra; loadParams and registerScreen both
			// check for that.
			parameters = (ParameterMap) getIntent().getSerializableExtra("PARAMS");
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		
		loadParams(); // 파라미터를 처리
		
		registerScreen();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and passes false, the same as the non-map base activity.
		PageStack.getInstance().removePage(this, false);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
