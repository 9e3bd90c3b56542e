/*
 * Builds and fires the Intent for a page change chosen by an activity index, then applies launch
 * flags, parameters and animation according to an action type. startNextActivity first switches on
 * the index. Depending on the index it builds an app-screen, picker, camera, viewer or browser
 * intent, or it returns early for cases that launch themselves. It then switches on the action
 * type to pick a flag. For type 5 it may return to a page already on the PageStack instead of
 * launching. The caller and the last intent are kept in fields, and goBack reuses that caller to
 * finish a page on the UI thread.
 */
package m.client.android.library.core.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import app.config.AppConfig;
import app.config.ParameterMap;

import contract.ParameterHolder;

import m.client.android.library.core.utils.ClassManager;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

import navigation.PageStack;

import app.bridge.DeviceUtils;
import app.bridge.FileUriUtil;
import app.bridge.LogUtil;
import app.bridge.PageUtils;
import app.bridge.TraceLog;

public abstract class AbstractController {
	/**
	 * Intent built or reused by the most recent startNextActivity call.
	 */
	Intent intent = null;
	/**
	 * True only when the default case reused the passed intent; action type 5 then reads its
	 * target from that intent's component class name instead of TARGET_URL.
	 */
	private boolean reuseIntent;
	/**
	 * Caller of the latest launch; goBack posts its finish work to this activity's UI thread and
	 * falls back to the stack's current activity while this is null.
	 */
	private Activity callerActivity = null;

	// 최초 부를 Activity Index
	protected int activityIdx = 61442;

	/**
	 * 상위 액티비티 늘리기.
	 * 
	 * @param caller
	 * @param nextActivityIdx
	 */
	public abstract void launchActivity(int actionType, int nextActivityIdx, final Activity caller, final String animType, ParameterMap params);

	public abstract void launchActivityWithType(int actionType, int nextActivityIdx, final Activity caller, final String animType, ParameterMap params, String returnActivityIdx);

	/**
	 * 상위 액티비티 승계로 레퍼런스 유지.
	 * 
	 * @param caller
	 * @param nextActivityIdx
	 */
	protected void startNextActivity(Intent passedIntent, int nextActivityIdx, int actionType, final Activity caller, final String animType, ParameterMap params) {

		TraceLog.logDebugOn("nextActivityIdx : " + nextActivityIdx);
		this.activityIdx = nextActivityIdx;

		int intentFlag = 0;
		callerActivity = caller;
		// Reset on each call so a true left by an earlier default-case launch cannot redirect
		// action type 5.
		this.reuseIntent = false;

		switch (nextActivityIdx) {
		case 61442:
			// The activity class is looked up by simple name, chosen by AppConfig.useMainActivity.
			if (AppConfig.getInstance().useMainActivity) {
				intent = new Intent(caller, ClassManager.findActivityClass(callerActivity.getApplicationContext(), "MainActivity"));
			} else {
				intent = new Intent(caller, ClassManager.findActivityClass(callerActivity.getApplicationContext(), "BaseActivity"));
			}
			break;
		case 61443:
			break;
		case 61444:
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			break;
		case 61445:
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("video/*");
			break;
		case 61466:
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
			break;
		case 61448:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			AbstractActivity currentActivity = (AbstractActivity) caller;
			// Any direction other than "FRONT" takes the back-camera extras.
			if (((String) currentActivity.getParameters().get("TakePhoto_Direction")).equals("FRONT")) {
				intent.putExtra("camerasensortype", 2); // Front facing
				// camera
				intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
			} else {
				intent.putExtra("camerasensortype", 1); // Back facing
				// camera
				intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
			}

			String strTakePhotoUri = (String) currentActivity.getParameters().get("TakePhoto_URI");

			// A non-empty path becomes the capture target: its parent folders are created first,
			// and the path is turned into a Uri by FileUriUtil before being set as EXTRA_OUTPUT.
			if (strTakePhotoUri.length() != 0) {

				File takePhotoFile = new File(strTakePhotoUri);
				takePhotoFile.getParentFile().mkdirs();

				Uri takePhotoUri = FileUriUtil.getFileUri(caller, strTakePhotoUri);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri); // set the image file name
				intent.putExtra("return-data", true);
			}

			break;
		case 61449:
			intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

			currentActivity = (AbstractActivity) caller;
			if (((String) currentActivity.getParameters().get("TakeMovie_Direction")).equals("FRONT")) {
				intent.putExtra("camerasensortype", 2); // Front facing
				// camera
				intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
			} else {
				intent.putExtra("camerasensortype", 1); // Back facing
				// camera
				intent.putExtra("android.intent.extras.CAMERA_FACING", -1);
			}

			String strTakeMovieUri = (String) currentActivity.getParameters().get("TakeMovie_URI");

			// Unlike the photo case, a null, empty or "COMMON" path skips the output extra, so the
			// capture app picks the save location.
			if (strTakeMovieUri != null && strTakeMovieUri.length() != 0 && !"COMMON".equals(strTakeMovieUri)) {

				File takePhotoFile = new File(strTakeMovieUri);
				takePhotoFile.getParentFile().mkdirs();

				Uri takePhotoUri = FileUriUtil.getFileUri(caller, strTakeMovieUri);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri); // set the image file name
				intent.putExtra("return-data", true);
			}

			break;
		case 61454:
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
			break;
		case 61455:
			intent = new Intent(caller, ClassManager.findActivityClass(callerActivity.getApplicationContext(), "TransparentActivity"));
			break;
		case 61446:
			intent = new Intent(caller, ClassManager.findActivityClass(callerActivity.getApplicationContext(), "ImageList1Activity"));
			// Copies six gallery options from the caller's parameters into extras; any that are
			// absent go in as null.
			ParameterMap param = ((AbstractActivity) caller).getParameters();
			String mediaType = (String) param.get("mediaType");
			String detailMode = (String) param.get("detailMode");
			String zoomMode = (String) param.get("zoomMode");
			String columns = (String) param.get("columns");
			String maxCount = (String) param.get("maxCount");
			String path = (String) param.get("path");
			intent.putExtra("mediaType", mediaType);
			intent.putExtra("detailMode", detailMode);
			intent.putExtra("zoomMode", zoomMode);
			intent.putExtra("columns", columns);
			intent.putExtra("maxCount", maxCount);
			intent.putExtra("path", path);
			break;
		case 61447:
			intent = new Intent(caller, ClassManager.findActivityClass(callerActivity.getApplicationContext(), "ImageList2Activity"));
			break;
		case 61450:
			intent = new Intent(caller, ClassManager.findActivityClass(callerActivity.getApplicationContext(), "AudioRecoderActivity"));
			break;
		case 61451:
			intent = new Intent(caller, ClassManager.findActivityClass(callerActivity.getApplicationContext(), "MediaPlayActivity"));
			break;
		case 61464:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse((String) params.get("url")), "audio/*");
			// Clearing params makes the shared tail add no PARAMS extra to this viewer intent.
			params = null;
			break;
		case 61452:
			// Opens the url with a plain startActivity, so no result, flags, parameters or loading
			// indicator apply; a url not starting with "http" is logged and nothing is launched.
			String url = (String) params.get("url");
			intent = new Intent(Intent.ACTION_VIEW);

			if (!url.startsWith("http")) {
				LogUtil.error("AbstractController", "URI Schema not found");
				return;
			}

			intent.setData(Uri.parse(url));
			caller.startActivity(intent);
			return;
		case 61456:
			// TARGET_URL 은 클래스 이름이거나 액티비티 이름이다.
			Class<?> targetClass;
			try {
				// TARGET_URL is tried first as a fully qualified class name; if that fails it is
				// looked up through ClassManager as an activity name.
				targetClass = Class.forName((String) params.get("TARGET_URL"));
			} catch (Exception e) {
				targetClass = ClassManager.findActivityClass(caller.getApplicationContext(), (String) params.get("TARGET_URL"));
			}
			intent = new Intent(caller, targetClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			if (params != null) {
				params.put("ANI_TYPE", animType);
				params.put("ACTION_TYPE", String.valueOf(actionType));
				intent.putExtra("PARAMS", params);
			}
			// Launched for result with no window animation and a NONE transition, then returns
			// before action-type flags, orientation defaults and the loading indicator.
			caller.startActivityForResult(intent, nextActivityIdx);
			PageUtils.overridePageTransition("NONE", caller);
			return;
		default:
			// Unknown indices reuse the caller-supplied intent and set the global passThrough
			// flag.
			AppConfig.getInstance().passThrough = true;
			intent = passedIntent;
			this.reuseIntent = true;
			break;
		}

		String targetUrl = "";
		// Action type 1 maps to single top, 2 to new task and 4 to reorder to front. Any other
		// value, including 3, adds no flag.
		switch (actionType) {
		case 1:
			intentFlag = Intent.FLAG_ACTIVITY_SINGLE_TOP;
			break;
		case 2:
			intentFlag = Intent.FLAG_ACTIVITY_NEW_TASK;
			break;
		case 4:
			intentFlag = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
			break;
		case 5:
			// Type 5 goes back to an existing page. Its target is the reused intent's class name
			// or the trimmed, normalized TARGET_URL.
			intentFlag = 0;

			if (this.reuseIntent) {
				targetUrl = intent.getComponent().getClassName();
			} else {
				targetUrl = (String) params.get("TARGET_URL");
				targetUrl = DeviceUtils.normalizePath(targetUrl.trim());
			}

			boolean foundCurrentPage = false;
			// A failure while reading the current page, such as a top activity that is not an
			// AbstractActivity, is printed and counted as not found.
			try {

				// 현재 화면의 URL 이 targetUrl 과 같은지 비교.
				if (((AbstractActivity) PageStack.getInstance().getCurrentActivity()).screenName.equals(targetUrl)) {
					foundCurrentPage = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 현재 화면에 targetUrl 과 일치하는 URL 이 없다면,
			if (!foundCurrentPage && !PageStack.getInstance().containsActivity(targetUrl)) {
				// The target is nowhere in the stack, so the launch is flagged with
				// SHOULD_REMOVE_ACTS and falls through to a normal start.
				params.put("SHOULD_REMOVE_ACTS", "Y");
			} else {
				// BK_ANI_TYPE 의 값 셋팅.
				AppConfig.getInstance().setSessionTag((String) params.get("PARAMETERS"));
				final AbstractActivity activity = (AbstractActivity) PageStack.getInstance().getCurrentActivity();
				activity.getParameters().put("BK_ANI_TYPE", animType);

				// 현재 화면의 URL 이 targetUrl 과 다르다면,
				if (!foundCurrentPage && (!(activity instanceof MainActivity) || !activity.screenName.equals(targetUrl))) {
					caller.runOnUiThread(new Runnable() {
                        public void run() {
                            if (animType != null && animType.equals("DEFAULT")) {
                                PageUtils.overridePageTransition("SLIDE_RIGHT", caller);
                            } else {
                                PageUtils.overridePageTransition(animType, caller);
                            }
                        }
					});
					return;
				}
                caller.runOnUiThread(new Runnable() {
                    public void run() {
                        if (animType != null && animType.equals("DEFAULT")) {
                            PageUtils.overridePageTransition("SLIDE_RIGHT", activity);
                        } else {
                            PageUtils.overridePageTransition(animType, activity);
                        }
                    }
                });
				return;
			}
			break;
		}
		// Reached only by cases that built or reused an intent and did not return early.
		intent.addFlags(intentFlag);

		if (params != null) {
			final String orientType = (String) params.get("ORIENT_TYPE");
			final String isStartPage = (String) params.get("IS_START_PAGE");
            // Unless IS_START_PAGE is "true", ORIENT_TYPE is replaced by the app default when it
            // is missing or empty, or when it asks for DEFAULT while the app default is something
            // else. Example: app default PORTRAIT and ORIENT_TYPE "DEFAULT" give PORTRAIT, while
            // "LANDSCAPE" stays.
            if ((isStartPage == null || !Boolean.parseBoolean(isStartPage))
                && (orientType == null || orientType.equals("")
                || (!AppConfig.getInstance().defaultOrientType.equalsIgnoreCase("DEFAULT") && orientType.equalsIgnoreCase("DEFAULT")))) {
                params.put("ORIENT_TYPE", AppConfig.getInstance().defaultOrientType);
			}
			params.put("ANI_TYPE", animType);
			params.put("ACTION_TYPE", String.valueOf(actionType));
			intent.putExtra("PARAMS", params);
		}


        // The caller's current Configuration orientation value travels as PRE_ACT_ORI.
        int preOrientType = caller.getResources().getConfiguration().orientation;
        intent.putExtra("PRE_ACT_ORI", preOrientType);

        PageUtils.showLoading(caller);
		// The index doubles as the request code, so the result comes back tagged with the index
		// that was launched.
		caller.startActivityForResult(intent, nextActivityIdx);

		if (caller instanceof AbstractActivity) {
			AbstractActivity currentActivity = ((AbstractActivity) caller);
			String actionTypeString = (String) currentActivity.getParameters().get("ACTION_TYPE");
			// A caller that was itself opened with action type 3 is removed from the PageStack
			// once the next page starts; a non-numeric ACTION_TYPE makes parseInt throw.
			if (actionTypeString != null && Integer.parseInt(actionTypeString) == 3) {
				PageStack.getInstance().removeActivity(caller);
			}
		}
	}

	/**
	 * Records the back animation and an OK result on the page and sets the session tag, then
	 * finishes the page on callerActivity's UI thread.
	 */
	public void goBack(final Activity activity, final String sessionTag, final String animType) {
		((ParameterHolder) activity).getParameters().put("BK_ANI_TYPE", animType);
		activity.setResult(Activity.RESULT_OK, new Intent());

		AppConfig.getInstance().setSessionTag(sessionTag);

		// Checking Activity stack size
		if (PageStack.getInstance().size() <= 1) {
			TraceLog.logError("last page");
			return;
		}

		if (callerActivity == null) {
			TraceLog.logInfo("caller activity historyback [0x01]");
			callerActivity = PageStack.getInstance().getCurrentActivity();
		}

		if (callerActivity != null) {
			TraceLog.logInfo("caller activity historyback");
			callerActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (activity != null) {
						TraceLog.logInfo("activity finish");
						activity.finish();
                        // DEFAULT maps to SLIDE_RIGHT only when slideMode is 1; otherwise animType
                        // is passed through unchanged.
                        if (animType.equals("DEFAULT") && AppConfig.getInstance().slideMode == 1) {
                            PageUtils.overridePageTransition("SLIDE_RIGHT", activity);
                        } else {
                            PageUtils.overridePageTransition(animType, activity);
                        }
					}
				}
			});

		}
	}

}
