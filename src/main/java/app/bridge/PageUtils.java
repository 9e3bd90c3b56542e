package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.view.MainActivity;

import navigation.PageStack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import app.webserver.StorageDirectory;

/**
 * Helpers of the page framework: framework and user preferences, page stack answers, animation,
 * orientation and launch flag names, media queries and system checks.
 */
public class PageUtils {

	/** A callback object handed from a page to an add-on method. */
	public interface NativeCallback {
	}

	private static final String FRAMEWORK_PREFS = "popera_config";
	private static final String USER_PREFS = "user_config";

	private static final String[] ANIMATIONS = {"NONE", "DEFAULT", "SLIDE_LEFT", "SLIDE_RIGHT", "SLIDE_TOP", "SLIDE_BOTTOM", "FADE", "ZOOM_IN", "ZOOM_OUT"};
	private static final String[] ORIENTATIONS = {"DEFAULT", "PORT", "LAND", "ALL", "LAND_ALL", "PORT_ALL"};
	private static final String[] LAUNCH_FLAGS = {"DEFAULT", "SINGLE_TOP", "NEW_TASK", "NO_HISTORY", "REORDER_TO_FRONT", "CLEAR_TOP"};

	private static int indexOf(String[] names, String name, int def) {
		if (name == null) {
			return def;
		}
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name.trim())) {
				return i;
			}
		}
		return def;
	}

	public static int parseAnimationType(String name) {
		return indexOf(ANIMATIONS, name, 1);
	}

	public static int parseOrientation(String name) {
		return indexOf(ORIENTATIONS, name, 0);
	}

	public static String orientationToString(int orientation) {
		return orientation >= 0 && orientation < ORIENTATIONS.length ? ORIENTATIONS[orientation] : ORIENTATIONS[0];
	}

	public static int parseLaunchFlag(String name) {
		return indexOf(LAUNCH_FLAGS, name, 0);
	}

	public static String launchFlagToString(int flag) {
		return flag >= 0 && flag < LAUNCH_FLAGS.length ? LAUNCH_FLAGS[flag] : LAUNCH_FLAGS[0];
	}

	public static void setOrientation(Activity activity, String name) {
		int[] requested = {ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR,
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT};
		activity.setRequestedOrientation(requested[parseOrientation(name)]);
	}

	private static int[] transitionOf(int animationType) {
		switch (animationType) {
			case 0:
				return new int[]{0, 0};
			case 3:
				return new int[]{android.R.anim.slide_in_left, android.R.anim.slide_out_right};
			case 6:
				return new int[]{android.R.anim.fade_in, android.R.anim.fade_out};
			default:
				return new int[]{android.R.anim.fade_in, android.R.anim.fade_out};
		}
	}

	public static void overridePageTransition(String animationName, Activity activity) {
		int[] anim = transitionOf(parseAnimationType(animationName));
		activity.overridePendingTransition(anim[0], anim[1]);
	}

	/**
	 * Animates a page change in the tab flipper: 0 a page loaded, 1 a tab brought to the front,
	 * 2 the top tab closed, showing the one below it.
	 */
	public static void startPageTransition(MainActivity activity, ViewFlipper flipper, int animationType, MPWebView webView, int mode) {
		int[] anim = transitionOf(animationType);
		if (anim[0] != 0) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(activity, anim[0]));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(activity, anim[1]));
		} else {
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
		}
		if (mode == 2) {
			flipper.removeView(webView);
			int last = flipper.getChildCount() - 1;
			if (last >= 0 && flipper.getChildAt(last) instanceof MPWebView) {
				activity.setCurrentWebView((MPWebView) flipper.getChildAt(last));
				flipper.setDisplayedChild(last);
			}
		}
	}

	public static void showLoading(Activity activity) {
		if (activity instanceof MainActivity && !activity.isFinishing()) {
			MainActivity main = (MainActivity) activity;
			if (main.getPendingDialog() == null || !main.getPendingDialog().isShowing()) {
				main.setPendingDialog(LoadingDialog.showSimple(activity, null, null));
			}
		}
	}

	public static void hideLoading(Activity activity) {
		if (activity instanceof MainActivity && ((MainActivity) activity).getPendingDialog() != null) {
			((MainActivity) activity).getPendingDialog().dismiss();
		}
	}

	public static String getStringResource(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}

	/* framework values (CF_* keys and switches) */

	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A framework switch: the settings value of the key, else the stored one. */
	public static String getPoperaValue(String key, Context context) {
		Object setting = ManifestStore.getInstance().getValue(key);
		return setting != null ? String.valueOf(setting) : getPoperaPreference(key, context);
	}

	public static String getPoperaPreference(String key, Context context) {
		return prefs(context, FRAMEWORK_PREFS).getString(key, null);
	}

	public static void storeValue(String key, String value, Context context) {
		prefs(context, FRAMEWORK_PREFS).edit().putString(key, value).apply();
	}

	/* values pages store */

	public static String getUserPreference(String key, Context context) {
		return prefs(context, USER_PREFS).getString(key, null);
	}

	public static void putUserPreference(String key, String value, Context context) {
		prefs(context, USER_PREFS).edit().putString(key, value).apply();
	}

	public static void removeUserPreference(String key, Context context) {
		prefs(context, USER_PREFS).edit().remove(key).apply();
	}

	public static String getAllUserConfig(Context context) {
		return toDetailedJson(prefs(context, USER_PREFS).getAll());
	}

	public static String clearUserConfig(Context context) {
		prefs(context, USER_PREFS).edit().clear().apply();
		return status("SUCCESS").toString();
	}

	/** The global variables of the pages (bridge wnListAllVariables). */
	public static String getBaseUrl() {
		return toDetailedJson(AppConfig.getInstance().getVariables());
	}

	/** Clears the global variables of the pages (bridge wnResetAllVariables). */
	public static String getUserSession() {
		AppConfig.getInstance().getVariables().clear();
		return status("SUCCESS").toString();
	}

	private static String toDetailedJson(Map<String, ?> map) {
		JSONObject root = status("SUCCESS");
		JSONObject values = new JSONObject();
		JSONArray keys = new JSONArray();
		try {
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				keys.put(entry.getKey());
				values.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
			root.put("keys", keys);
			root.put("values", values);
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
		return root.toString();
	}

	private static JSONObject status(String status) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", status);
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
		return json;
	}

	/* cookies of the pages' origin */

	private static String cookieUrl() {
		return AppConfig.getInstance().isNavtiveStartPage() ? "file:///android_asset/" : StorageDirectory.getRoot();
	}

	public static String getCookie(String name, boolean sessionCookie) {
		String cookies = CookieManager.getInstance().getCookie(cookieUrl());
		if (cookies == null) {
			return null;
		}
		for (String cookie : cookies.split(";")) {
			String[] pair = cookie.trim().split("=", 2);
			if (pair[0].equals(name)) {
				return pair.length > 1 ? pair[1] : "";
			}
		}
		return null;
	}

	public static void setCookie(String name, String value, boolean sessionCookie) {
		if (value != null) {
			CookieManager.getInstance().setCookie(cookieUrl(), name + "=" + value);
		}
	}

	/* page stack answers */

	public static JSONObject getAllPages() {
		JSONObject result = status("SUCCESS");
		try {
			result.put("stack", PageStack.getInstance().getStackInfo());
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
		return result;
	}

	public static JSONObject getSelectedPage(Activity activity) {
		int index = activity == null ? -1 : PageStack.getInstance().indexOf(activity);
		if (index < 0) {
			return status("NOT_FOUND");
		}
		JSONObject result = activity instanceof MainActivity ? ((MainActivity) activity).buildTabsInfo() : new JSONObject();
		try {
			result.put("status", "SUCCESS");
			result.put("index", index);
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
		return result;
	}

	/** Closes the screen and drops it from the stack. */
	public static JSONObject removePage(Activity activity, int index, String url) {
		JSONObject result = status("SUCCESS");
		try {
			result.put("removedIndex", index >= 0 ? index : PageStack.getInstance().indexOf(activity));
			result.put("removedPage", url);
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
		PageStack.getInstance().removePage(activity, true);
		return result;
	}

	/* media and files */

	public static JSONArray queryMediaInfo(Context context, Uri uri, String mediaType) {
		JSONArray result = new JSONArray();
		if (uri == null) {
			return result;
		}
		String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
				MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE};
		// a picked item counts for the type its MIME type names, so a movie is no photo
		String mimePrefix = "PHOTO".equals(mediaType) ? "image/" : "MOVIE".equals(mediaType) ? "video/" : "audio/";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, columns, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				if (cursor.getString(4) != null && !cursor.getString(4).startsWith(mimePrefix)) {
					continue;
				}
				String path = cursor.getString(0);
				JSONObject file = new JSONObject();
				file.put("type", mediaType);
				file.put("source", path);
				file.put("path", path == null ? "" : FileUtils.toStoragePath(path));
				file.put("alias", path == null ? "" : FileUtils.toUriScheme(path));
				file.put("name", cursor.getString(1));
				file.put("updated", cursor.getLong(2));
				file.put("size", cursor.getLong(3));
				result.put(file);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static String getRealPathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	/** Writes the first frame of the video next to it as name.jpg. */
	public static void saveVideoThumbnail(Context context, String videoPath) {
		Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
		if (thumbnail == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(videoPath + ".jpg");
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	public static void createDirectories(String path) {
		new File(path).mkdirs();
	}

	public static String[] toStringArray(JSONArray array) throws JSONException {
		String[] result = new String[array.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = array.getString(i);
		}
		return result;
	}

	/* system */

	public static boolean isLocalPath(String path) {
		String p = path.trim().toLowerCase();
		return !p.startsWith("http://") && !p.startsWith("https://");
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) AppConfig.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** -1 no network, 1 a local network (Wi-Fi, Ethernet), 2 a wide one (mobile). */
	public static int getAvailableNetworkKind() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
	}

	/**
	 * True when the device looks rooted (su binary or test-keys build); the user is told, and the
	 * app closes when the notice may not be dismissed.
	 */
	public static boolean checkRooting(final Activity activity, boolean cancelable) {
		boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
		for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/"}) {
			rooted |= new File(dir + "su").exists();
		}
		if (rooted) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setTitle(getStringResource(activity, "mp_notice"))
					.setMessage(getStringResource(activity, "mp_rooting_detected"))
					.setCancelable(false);
			if (cancelable) {
				builder.setPositiveButton(getStringResource(activity, "mp_ok"), null);
			} else {
				builder.setPositiveButton(getStringResource(activity, "mp_ok"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						restartApp(activity);
					}
				});
			}
			builder.show();
		}
		return rooted;
	}

	/** Closes every screen of the app and ends its process. */
	public static void restartApp(Activity activity) {
		activity.finishAffinity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
