/*
 * Base activity for the app's screens. On creation it reads the PARAMS intent extra into
 * parameters, parses that extra's PARAMETERS query string into extraParams, takes a new id from a
 * shared counter, and registers itself in PageStack under a screen name. While started, it listens
 * for screen on and off broadcasts through the event receiver shared via AppConfig. On destroy it
 * removes its socket packet info, its task registration and its page-stack entry. Subclasses
 * receive extraParams again through onParamsReady after an activity result.
 */
package m.client.android.library.core.view;

import contract.ParameterHolder;
import contract.PermissionCallback;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.config.AppConfig;
import app.config.ErrorStrings;
import app.config.ParameterMap;

import navigation.PageStack;

import app.task.ActivityTaskRegistry;

import socket.SocketPacketManager;

import app.bridge.DeviceUtils;
import app.bridge.LogUtil;
import app.bridge.PageUtils;
import app.bridge.TraceLog;

public abstract class AbstractActivity extends Activity implements ParameterHolder {

	private String TAG = "AbstractActivity";
	
	/**
	 * Screen size in pixels; set in onCreate and updated in onConfigurationChanged.
	 */
	public int screenWidth;
	public int screenHeight;

	protected ParameterMap parameters = null;
	protected ParameterMap extraParams = null;
	public int activityId;
	/**
	 * registerScreen sets this to 0 when a TARGET_URL is present and to 1 when the screen is named
	 * after its class; it stays -1 until then.
	 */
	protected int activityType = -1;
	/**
	 * Stays 1 unless onCreate replaces it with the parsed ANI_TYPE, which happens only when a
	 * PARAMS extra is present.
	 */
	protected int animationType = 1;
	public String screenName = null;

	public abstract void initViews();

	public abstract void onParamsReady(ParameterMap parameters);

	/**
	 * Needs activityId to be set first, because the id is passed to PageStack; onCreate assigns
	 * the id before calling this method.
	 */
	public void registerScreen() {

		if (this.parameters != null && this.parameters.get("TARGET_URL") != null) {
			screenName = DeviceUtils.normalizePath((String) this.parameters.get("TARGET_URL"));
			this.activityType = 0;
		} else {
			screenName = this.getClass().getName();
			this.activityType = 1;
		}
		LogUtil.info("addClassId", "screenName[" + screenName + "], activityType[" + this.activityType + "]");
		PageStack.getInstance().addPage(this.activityId, screenName, this);
	}

	public void setViewForMovingScreen(View view) {
	};

	/**
	 * Removes the key from extraParams, which stays null until loadParams runs.
	 */
	public void putParams(String key) {
		extraParams.remove(key);
	}

	public void setParamsString(String paramStr) {
		extraParams.addQueryString(paramStr);
	}

	PermissionCallback permissionCallback = null;

	/**
	 * Only permissions not yet granted are requested. For example, if three are passed and one is
	 * denied, a request is made for that one, and the callback is stored but not called here. If
	 * all are granted, or the API level is below 23, the callback runs at once.
	 */
	public void requestPermissions(String[] permissions, int permissionRequestCode, PermissionCallback permissionCallback) {
		this.permissionCallback = permissionCallback;

		if (Build.VERSION.SDK_INT >= 23) {
			ArrayList<String> arrayPermission = new ArrayList<String>();

			for (String strPermission : permissions) {
				if (ContextCompat.checkSelfPermission(this, strPermission) != PackageManager.PERMISSION_GRANTED) {
					arrayPermission.add(strPermission);
				}
			}

			if (arrayPermission.size() > 0) {
				ActivityCompat.requestPermissions(this, arrayPermission.toArray(new String[arrayPermission.size()]), permissionRequestCode);
				return;
			}
		}

		// Reached only when nothing needs to be requested, so permissionCallback must not be null
		// here.
		permissionCallback.onPermissionGranted();
	}

	public int getAnimationType() {
		return this.animationType;
	}

	public int getActivityId() {
		return activityId;
	}
	/**
	 * Pre-increments the shared AppConfig.loadCount, so each call uses up one id: if the count
	 * starts at 0, the first activity gets 1.
	 */
	public int nextActivityId() {
		return ++AppConfig.loadCount;
	}

	public String getParamsString() {
		String str = extraParams.toQueryString();
		LogUtil.info("getParamsHashMap", str);
		return str;
	}

	@Override
	public ParameterMap getParameters() {
		return parameters;
	}

	/**
	 * Creates extraParams only once, so later calls add to the same map.
	 */
	public void loadParams() {
		String paramStr = (String) parameters.get("PARAMETERS");
		if (extraParams == null)
			extraParams = new ParameterMap();

		extraParams.addQueryString(paramStr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-empty session tag is merged into the extra parameters, which are then handed to onParamsReady.
		super.onActivityResult(requestCode, resultCode, data);
		 String sessionStr = AppConfig.getInstance().getSessionTag();
		 if (sessionStr != null && sessionStr.length() > 0) {
			 setParamsString(AppConfig.getInstance().getSessionTag());
			 }
		onParamsReady(extraParams);
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		/* 화면크기 변동시 초기화 */
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		// Reads the size from the application's display metrics; ErrorStrings messages are
		// reloaded on every configuration change.
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;

		ErrorStrings.loadMessages(this);
		super.onConfigurationChanged(conf);
		TraceLog.logDebugOn("called !!");
	}

	/**
	 * The order of steps matters: parameters must be read before loadParams runs, and activityId
	 * must be assigned before registerScreen passes it to PageStack.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			parameters = (ParameterMap) getIntent().getSerializableExtra("PARAMS");
			if (parameters == null) {
				parameters = new ParameterMap();
			} else {
				this.animationType = PageUtils.parseAnimationType((String) parameters.get("ANI_TYPE"));
			}
		} catch (Exception ex) {
			LogUtil.logException(ex);
		}

		loadParams(); // 파라미터를 처리

		activityId = nextActivityId();

		registerScreen();

		Display display = ((WindowManager) this.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();

		AppConfig appConfig = AppConfig.getInstance();

		// If AppConfig has no context or no extendWninterface yet, checkAndLaunch is called with
		// this activity; otherwise only the application context is stored.
		if (appConfig.getContext() == null || appConfig.extendWninterface == null) {

			TraceLog.logDebugOn("AbstractActivity onCreate netConnInfos: " + appConfig.getContext());
			TraceLog.logDebugOn("AbstractActivity onCreate g_strExtWNIClassPackageName: " + appConfig.extendWninterface);

			AppConfig.getInstance().checkAndLaunch(this, false);
		} else {
			AppConfig.getInstance().setContext(getApplicationContext());
		}

		AppConfig.getInstance().launchFlag = false;
		TraceLog.logDebugOn("AbstractActivity onCreate called !!");
	}

	@Override
	protected void onDestroy() {
		TraceLog.logDebugOn("called !!");

		// Cleanup is keyed by this activity's id and instance, so both must still be valid here,
		// before super.onDestroy runs.
		SocketPacketManager.getInstance().removePacketInfoByClassId(getActivityId());

		ActivityTaskRegistry.getInstance().unregister(this);

		PageStack.getInstance().removePage(this, false);

		PageStack.getInstance().refreshStack();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		TraceLog.logDebugOn("called !!");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TraceLog.logDebugOn("called !!");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		TraceLog.logDebugOn("AbstractActivity onRestart called !!");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The stack is refreshed here and in onDestroy, so it reflects activities as they come
		// back to the front.
		PageStack.getInstance().refreshStack();
		TraceLog.logDebugOn("AbstractActivity onResume called !!");
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		/**
		 * 기기의 스크린 상태에 대한 Receiver를 등록한다.
		 */
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered in onStart and unregistered in onStop, so these two calls must stay paired;
		// every activity registers the same receiver instance from AppConfig.
		this.registerReceiver(AppConfig.getInstance().eventReceiver, filter);

		TraceLog.logDebugOn("AbstractActivity onStart called !!");

	}

	@Override
	protected void onStop() {
		super.onStop();
		this.unregisterReceiver(AppConfig.getInstance().eventReceiver);
		TraceLog.logDebugOn("called !!");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// When SHOULD_REMOVE_ACTS is "Y", this activity's stack position is passed to
			// removeActivities, and the flag is then set to "" so the removal runs only once. A
			// position of 0, or -1 when the activity is not on the stack, skips the removal.
			if (parameters != null && parameters.get("SHOULD_REMOVE_ACTS") != null
					&& ((String) parameters.get("SHOULD_REMOVE_ACTS")).equals("Y")) {
				int position = PageStack.getInstance().indexOf(this);
				if (position > 0) {
					PageStack.getInstance().removeActivities(position);
				}
				parameters.put("SHOULD_REMOVE_ACTS", "");
			}
		}
	}
}
