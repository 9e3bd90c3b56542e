/*
 * Bridges JavaScript calls from the WebView to native methods found by reflection.
 * wnCommonInterface parses a JSON parameter array, appends any callback and maps each value to a
 * parameter type. It then asks ClassManager to invoke the named method on each configured class in
 * turn until one returns non-null. When PermissionUtil lists permissions for the method, the call
 * runs inside the permission callback while the calling thread polls the shared callDone flag and
 * then reads resultString. The activity, web view and progress dialog fields are shared with the
 * small UI helpers.
 */
package m.client.android.library.core.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.AppConfig;

import contract.PermissionCallback;

import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.utils.ClassManager;
import m.client.android.library.core.view.AbstractActivity;

import manager.ResUpdateCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import script.ScriptValue;

import app.bridge.LogUtil;
import app.bridge.PageUtils;
import app.bridge.PermissionUtil;
import app.bridge.TraceLog;

public class AbstractInterface {
	public static final int URL_LOADING_RETURN_STATUS_FALSE = 0;
	public static final int URL_LOADING_RETURN_STATUS_NONE = -1;
	public static final int URL_LOADING_RETURN_STATUS_TRUE = 1;

	protected final String CLASS_TAG = "NAVITE_INTERFACE";

	protected AbstractActivity callerObject = null;
	protected MPWebView webView = null;
	/**
	 * AppConfig singleton captured once when the interface is created.
	 */
	protected AppConfig commHandle = AppConfig.getInstance();
	/**
	 * A no-argument Handler binds to the looper of the constructing thread, so construction must
	 * happen on a thread that has one.
	 */
	protected Handler mHandler = new Handler();
	protected int gUpdatedResCount = 0;
	protected int gUpdatedpartitionCount = 0;
	protected int gUpdatedpartitionTotalCount = 0;
	protected ResUpdateCallback ucallBack = null;
	protected PageUtils.NativeCallback extNativeCallBack = null;
	protected JSONObject returnAppInfo = null;
	protected JSONObject returnLoginInfo = null;
	protected ProgressDialog progressDialog = null;

	/**
	 * Written by the permission callbacks and read by the thread waiting in the polling loop.
	 */
	String resultString = null;
	/**
	 * Volatile so the polling loop sees the true written from the permission callback's thread.
	 */
	volatile boolean callDone = false;

	/**
	 * Null arguments are ignored by the setters, leaving those fields null.
	 */
	public AbstractInterface(AbstractActivity activity, WebView webView) {
		setActivity(activity);
		setWebview(webView);
	}

	protected ResUpdateCallback createResUpdateCallback(final boolean isWeb) {
		return new ResUpdateCallback() {
		};
	}

	/**
	 * Needs both callerObject and webView set, since the window token comes from the web view.
	 */
	public void hideKeybord() {
		InputMethodManager imm = (InputMethodManager) callerObject.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
	}

	/**
	 * Dismisses on the UI thread; clearing the field afterwards makes repeated calls do nothing.
	 */
	protected void progressClear() {
		callerObject.runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					try {
						progressDialog.dismiss();
						progressDialog = null;
					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
			}
		});
	}

	/**
	 * Same as progressClear but runs on the current thread, for callers already on the UI thread.
	 */
	protected void progressClearDirect() {
		if (progressDialog != null) {
			try {
				LogUtil.info("progress", "call progressClearDirect");
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	}

	/**
	 * A non-null activity that is not an AbstractActivity throws ClassCastException.
	 */
	public void setActivity(Activity activity) {
		if (activity != null)
			callerObject = (AbstractActivity) activity;
	}

	/**
	 * Wraps the status in a one-key JSON object; for example "SUCCESS" gives {"status":"SUCCESS"}.
	 */
	public String setResultString(final String status) {

		JSONObject json = new JSONObject();
		try {

			json.put("status", status);
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
		return json.toString();
	}

	public void setWebview(WebView webView) {
		if (webView != null)
			this.webView = (MPWebView) webView;
	}

	/**
	 * The dialog is created on the UI thread, and the field then points to it in place of any
	 * earlier dialog.
	 */
	public void showProgressDialog(final String title, final String message, final boolean indeterminate, final boolean cancelable) {
		callerObject.runOnUiThread(new Runnable() {
			public void run() {
				progressDialog = ProgressDialog.show(callerObject, title, message, indeterminate, cancelable);
			}
		});
	}

	/**
	 * Passes "[]", so the target method is looked up with no JS parameters.
	 */
	@JavascriptInterface
	public synchronized String wnCommonInterface(final String method) throws Exception {

		return this.wnCommonInterface(method, "[]");
	}

	@JavascriptInterface
	public synchronized String wnCommonInterface(final String method, final String param) throws Exception {

		return this.wnCommonInterface(method, param, null);
	}

	/**
	 * Synchronized, so calls on one instance run one at a time, and a call waiting for permission
	 * holds the lock for the whole wait.
	 */
	@JavascriptInterface
	public synchronized String wnCommonInterface(final String method, final String param, final Object callback) throws Exception {

		if (method == null) {
			throw new Exception("parameter [method] is empty");
		}
		if (param == null) {
			throw new Exception("parameter [param] is empty");
		}

		TraceLog.logDebugOn(method + ":" + param);

		// A malformed param string throws JSONException to the caller.
		JSONArray jsonParams = new JSONArray(param);

		// callback 을 마지막 파라미터로 넣는다.
		if (callback != null) {
			jsonParams.put(callback);
		}

		Class[] paramClasses = new Class[jsonParams.length()];
		Object[] paramObjects = new Object[jsonParams.length()];

		// Booleans and Integers become primitive boolean and int, ScriptValue and NativeCallback
		// keep their class, and everything else is passed as its string form. Example: [true, 5,
		// 2.5, {"a":1}] gives (boolean true, int 5, String "2.5", String "{\"a\":1}").
		for (int i = 0; i < jsonParams.length(); i++) {
			Object obj = jsonParams.get(i);
			if (obj instanceof Boolean) {
				paramClasses[i] = Boolean.TYPE;
				paramObjects[i] = obj;
			} else if (obj instanceof Integer) {
				paramClasses[i] = Integer.TYPE;
				paramObjects[i] = obj;
			} else if (obj instanceof ScriptValue) {
				paramClasses[i] = ScriptValue.class;
				paramObjects[i] = obj;
			} else if (obj instanceof PageUtils.NativeCallback) {
				paramClasses[i] = PageUtils.NativeCallback.class;
				paramObjects[i] = obj;
			} else {
				paramClasses[i] = String.class;
				paramObjects[i] = String.valueOf(obj);
			}

			TraceLog.logDebugOn("[" + String.format("%02d", i) + "][" + paramClasses[i].getName() + "][" + paramObjects[i] + "]");
		}

		// Classes are searched in this order: addons, then extractResource, then extendWninterface
		// last.
		List<String> classList = new ArrayList<String>();
		if (AppConfig.getInstance().addons != null) {
			classList.addAll(Arrays.asList(AppConfig.getInstance().addons));
		}

		if (AppConfig.getInstance().extractResource != null) {
			classList.addAll(Arrays.asList(AppConfig.getInstance().extractResource));
		}

		classList.add(AppConfig.getInstance().extendWninterface);

		// Passed with every invokeMethod call alongside the mapped parameters.
		Class[] baseClasses = { AbstractActivity.class, WebView.class };
		Object[] baseObjects = { callerObject, webView };

		String[] permissions = PermissionUtil.permissionsFor(method);
		if (permissions != null && permissions.length > 0) {

			// Reset before the request so the loop below waits for this request's callback and not
			// an earlier one.
			callDone = false;

			callerObject.requestPermissions(permissions, 999, new PermissionCallback() {
				@Override
				public void onPermissionDenied() {
					try {
						JSONObject resultObject = new JSONObject();

						resultObject.put("status", "FAIL");
						resultObject.put("error", "Permission Denied.");

						resultString = resultObject.toString();

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						callDone = true;
					}
				}

				@Override
				public void onPermissionGranted() {
					try {
						Object result = null;

						// Exceptions from a class are swallowed and the next class is tried; the
						// first non-null result wins.
						for (String className : classList.toArray(new String[0])) {
							try {
								result = ClassManager.getInstance().invokeMethod(className, method, paramClasses, paramObjects, baseClasses, baseObjects);
							} catch (Exception e) {
							}

							if (result != null) {
								TraceLog.logDebugOn(className + "." + method + " : " + result.toString());
								break;
							}
						}

						// If no class returned a value, this stores the text "null", unlike the
						// direct path below, which returns an empty string.
						resultString = result instanceof String ? (String) result : String.valueOf(result);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						callDone = true;
					}
				}
			});

			// Blocks the calling thread, checking every 200 ms, until one of the permission
			// callbacks sets callDone.
			while (!callDone) {
				Thread.sleep(200);
			}

			return resultString;
		}

		Object result = null;

		// Same search as in the permission path, but run directly on the calling thread.
		for (String className : classList.toArray(new String[0])) {
			try {
				result = ClassManager.getInstance().invokeMethod(className, method, paramClasses, paramObjects, baseClasses, baseObjects);
			} catch (Exception e) {
			}

			if (result != null) {
				TraceLog.logDebugOn(className + "." + method + " : " + result.toString());
				break;
			}
		}

		// No class returned a value, so the script receives an empty string.
		if (result == null) {
			return "";
		}

		resultString = result instanceof String ? (String) result : String.valueOf(result);

		return resultString;
	}

	/**
	 * Runs the same lookup and invocation as wnCommonInterface but returns nothing; the outcome is
	 * only stored in resultString. It is neither synchronized nor marked as a JavascriptInterface.
	 */
	public void asyncCommonInterface(final String method, final String param, final Object callback) throws Exception {

		if (method == null) {
			throw new Exception("parameter [method] is empty");
		}
		if (param == null) {
			throw new Exception("parameter [param] is empty");
		}

		TraceLog.logDebugOn(method + ":" + param);

		JSONArray jsonParams = new JSONArray(param);

		// callback 을 마지막 파라미터로 넣는다.
		if (callback != null) {
			jsonParams.put(callback);
		}

		Class[] paramClasses = new Class[jsonParams.length()];
		Object[] paramObjects = new Object[jsonParams.length()];

		for (int i = 0; i < jsonParams.length(); i++) {
			Object obj = jsonParams.get(i);
			if (obj instanceof Boolean) {
				paramClasses[i] = Boolean.TYPE;
				paramObjects[i] = obj;
			} else if (obj instanceof Integer) {
				paramClasses[i] = Integer.TYPE;
				paramObjects[i] = obj;
			} else if (obj instanceof ScriptValue) {
				paramClasses[i] = ScriptValue.class;
				paramObjects[i] = obj;
			} else if (obj instanceof PageUtils.NativeCallback) {
				paramClasses[i] = PageUtils.NativeCallback.class;
				paramObjects[i] = obj;
			} else {
				paramClasses[i] = String.class;
				paramObjects[i] = String.valueOf(obj);
			}

			TraceLog.logDebugOn("[" + String.format("%02d", i) + "][" + paramClasses[i].getName() + "][" + paramObjects[i] + "]");
		}

		List<String> classList = new ArrayList<String>();
		if (AppConfig.getInstance().addons != null) {
			classList.addAll(Arrays.asList(AppConfig.getInstance().addons));
		}

		if (AppConfig.getInstance().extractResource != null) {
			classList.addAll(Arrays.asList(AppConfig.getInstance().extractResource));
		}

		classList.add(AppConfig.getInstance().extendWninterface);

		Class[] baseClasses = { AbstractActivity.class, WebView.class };
		Object[] baseObjects = { callerObject, webView };

		String[] permissions = PermissionUtil.permissionsFor(method);
		if (permissions != null && permissions.length > 0) {

			callDone = false;

			callerObject.requestPermissions(permissions, 999, new PermissionCallback() {
				@Override
				public void onPermissionDenied() {
					try {
						JSONObject resultObject = new JSONObject();

						resultObject.put("status", "FAIL");
						resultObject.put("error", "Permission Denied.");

						resultString = resultObject.toString();

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						callDone = true;
					}
				}

				@Override
				public void onPermissionGranted() {
					try {
						Object result = null;

						for (String className : classList.toArray(new String[0])) {
							try {
								result = ClassManager.getInstance().invokeMethod(className, method, paramClasses, paramObjects, baseClasses, baseObjects);
							} catch (Exception e) {
							}

							if (result != null) {
								TraceLog.logDebugOn(className + "." + method + " : " + result.toString());
								break;
							}
						}

						resultString = result instanceof String ? (String) result : String.valueOf(result);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						callDone = true;
					}
				}
			});

			// Waits in the same 200 ms polling loop, then returns without handing back the result.
			while (!callDone) {
				Thread.sleep(200);
			}

			return;
		}

		Object result = null;

		for (String className : classList.toArray(new String[0])) {
			try {
				result = ClassManager.getInstance().invokeMethod(className, method, paramClasses, paramObjects, baseClasses, baseObjects);
			} catch (Exception e) {
			}

			if (result != null) {
				TraceLog.logDebugOn(className + "." + method + " : " + result.toString());
				break;
			}
		}

		// The result is kept only in the shared resultString field.
		resultString = result instanceof String ? (String) result : String.valueOf(result);
	}

}
