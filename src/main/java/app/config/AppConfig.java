package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import m.client.android.library.core.common.TElDRU5TRQ;
import m.client.android.library.core.control.ActivityNavigator;
import m.client.android.library.core.receiver.EventReceiver;
import m.client.android.library.core.utils.ClassManager;

import org.json.JSONObject;

import app.bridge.FileUtils;
import app.bridge.LogUtil;
import app.bridge.ManifestStore;
import app.bridge.PathUtil;
import app.webserver.StorageDirectory;

/**
 * Settings of the page framework, read from the settings asset named in
 * {@link ErrorStrings.FilePaths#manifestPaths}, and the state shared by its screens.
 */
public class AppConfig {

	private static AppConfig instance = null;

	/** Shared counter of the screen ids. */
	public static int loadCount = 0;
	/** The camera held open for the flash light. */
	public static Camera camera = null;

	/** A registration handed over by the push bridge. */
	public interface ConfigHolder {
	}

	private Context context = null;
	private boolean loaded = false;
	private String sessionTag = null;
	private boolean useYoutube = false;
	private boolean nativeStartPage = true;
	private String startPage = "";
	private String mainActivity = "";
	private String accelerationMode = "";
	private final Map<String, String> variables = new HashMap<String, String>();
	private final Map<String, byte[]> resourceCache = new HashMap<String, byte[]>();
	private final List<String> extraList = new ArrayList<String>();

	public String extendWninterface = null;
	/** The extension class that the bridge's wnExtendWNInterface calls. */
	public String wnInterfaceClassName = null;
	public String[] addons = null;
	public String[] extractResource = null;

	public boolean isOldVersion = false;
	public boolean debugMode = false;
	public boolean developMode = false;
	public boolean skipDecrypt = false;
	public boolean putTempData = false;
	public boolean isTablet = false;
	public boolean navigating = false;
	public boolean launchFlag = false;
	public int launchState = 0;
	public boolean passThrough = false;
	public boolean autoUpdate = false;
	public boolean httpCookieUsed = true;
	public boolean useMainActivity = false;
	public boolean useLeadingSlash = false;

	public int pageStackLevel = 0;
	public int transitionMode = 0;
	public int slideMode = 0;
	public int toolbarHeight = 0;
	public String titlePattern = "";
	public String stripPattern = "";
	public String localPathPrefix = "file:///android_asset/";
	public String defaultOrientType = "DEFAULT";
	public String userAgentSuffix = "";
	public String documentDir = "file:///android_asset/";
	public String baseDir = "file:///android_asset/";
	public String errorPageName = "";

	public String appName = "";
	public String osName = "Android";
	public String licenseId = "";
	public String licenseSalt = null;
	public String cryptoKeyA = null;
	public String releaseDate = "";
	public String releaseVersion = "";
	/** Version of the resources shipped with the app. */
	public String defaultVersion = "";
	public String localeLang = "";
	public String localeCountry = "";
	public JSONObject manifest = new JSONObject();
	public String logs = "";
	public EventReceiver eventReceiver = new EventReceiver();
	public ConfigHolder holder = null;

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * Reads the settings once: the first settings asset found is parsed and its values set.
	 */
	public synchronized void load(Context ctx) {
		setContext(ctx.getApplicationContext());
		if (loaded) {
			return;
		}
		loaded = true;
		for (String path : ErrorStrings.FilePaths.manifestPaths) {
			try {
				InputStream in = ctx.getAssets().open(path);
				ManifestStore.getInstance().parse(in);
				break;
			} catch (Exception e) {
				LogUtil.info("AppConfig", "no settings at " + path);
			}
		}
		ManifestStore store = ManifestStore.getInstance();
		if (store.manifestJson != null && store.manifestJson.optJSONObject("manifest") != null) {
			manifest = store.manifestJson.optJSONObject("manifest");
		}
		appName = value("name", appName);
		startPage = value("start_page", startPage);
		mainActivity = value("main_activity", mainActivity);
		extendWninterface = value("extend_interface", null);
		wnInterfaceClassName = value("wn_interface", null);
		addons = list(value("addons", ""));
		extractResource = list(value("extract_resource", ""));
		isOldVersion = flag("old_version", false);
		debugMode = flag("debug", false);
		developMode = flag("develop", false);
		nativeStartPage = !flag("local_server", false);
		useYoutube = flag("youtube", false);
		defaultOrientType = value("orientation", defaultOrientType);
		accelerationMode = value("acceleration", accelerationMode);
		userAgentSuffix = value("user_agent_suffix", userAgentSuffix);
		errorPageName = value("error_page", errorPageName);
		defaultVersion = value("resource_version", defaultVersion);
		releaseVersion = value("release_version", releaseVersion);
		releaseDate = value("release_date", releaseDate);
		Locale locale = Locale.getDefault();
		localeLang = value("locale_language", locale.getLanguage());
		localeCountry = value("locale_country", locale.getCountry());
		isTablet = app.bridge.DeviceEnvironment.isTablet(ctx);
		if (!nativeStartPage) {
			StorageDirectory.start(ctx.getApplicationContext());
			documentDir = StorageDirectory.getRoot() + "/";
		}
		try {
			// The license library gives the key index list and the salt of the page crypto.
			cryptoKeyA = TElDRU5TRQ.fetchSecondary();
			licenseSalt = TElDRU5TRQ.fetchPrimary();
		} catch (Throwable t) {
			LogUtil.error("AppConfig", "license library not available: " + t);
		}
	}

	private String value(String key, String def) {
		Object v = ManifestStore.getInstance().getValue(key);
		return v == null ? def : String.valueOf(v).trim();
	}

	private boolean flag(String key, boolean def) {
		String v = value(key, null);
		return v == null ? def : v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("true");
	}

	private static String[] list(String v) {
		if (v == null || v.trim().length() == 0) {
			return null;
		}
		String[] parts = v.split(",");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	/** Opens the main page screen on the start page and closes the caller. */
	public void launch(Activity activity) {
		load(activity);
		launchFlag = true;
		ParameterMap params = new ParameterMap();
		params.put("TARGET_URL", localPathPrefix + startPage);
		params.put("ORIENT_TYPE", defaultOrientType);
		params.put("IS_START_PAGE", "true");
		Intent intent = new Intent(activity, ClassManager.findActivityClass(activity, mainActivity));
		intent.putExtra("PARAMS", params);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Restores the settings for a screen created without them (after a process restart); the start
	 * page is opened again when asked.
	 */
	public void checkAndLaunch(Activity activity, boolean relaunch) {
		load(activity);
		if (relaunch) {
			launch(activity);
		}
	}

	public ActivityNavigator getController() {
		return ActivityNavigator.getInstance();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getSessionTag() {
		return sessionTag;
	}

	public void setSessionTag(String sessionTag) {
		this.sessionTag = sessionTag;
	}

	public String getInternalDir() {
		return context.getFilesDir().getAbsolutePath();
	}

	public String getExternalDir() {
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir.getAbsolutePath() : getInternalDir();
	}

	public String getAppDataDir(Context ctx) {
		return FileUtils.getDataDir(ctx);
	}

	public String getVariable(String key) {
		String value = variables.get(key);
		return value == null ? "" : value;
	}

	public Map<String, String> getVariables() {
		return variables;
	}

	public void putStorageData(String key, String value) {
		variables.put(key, value);
	}

	public void removeStorageData(String key) {
		variables.remove(key);
	}

	public String getAccelerationMode() {
		return accelerationMode;
	}

	public boolean isKeepKeyboardEdittext() {
		return false;
	}

	/** True when pages are loaded from the assets, false when the local server serves them. */
	public boolean isNavtiveStartPage() {
		return nativeStartPage;
	}

	public boolean isPowerSaveEnabled() {
		return false;
	}

	public boolean isUserThemeEnabled() {
		return false;
	}

	public boolean isUseYoutube() {
		return useYoutube;
	}

	/** Files unpacked for the page being loaded; removed when it has finished. */
	public List<String> getExtraList() {
		return extraList;
	}

	/** Copies the asset a local page path stands for into place when it is not there yet. */
	public void extractResource(String path) {
		String local = path.startsWith("file://") ? path.substring("file://".length()) : path;
		if (local.startsWith("/android_asset") || !local.startsWith(getInternalDir())) {
			return;
		}
		File target = new File(local.split("\\?")[0]);
		if (target.exists()) {
			return;
		}
		String asset = target.getAbsolutePath().substring(getInternalDir().length());
		byte[] data = FileUtils.readAssetBytes(context, asset);
		if (data == null) {
			return;
		}
		try {
			target.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(target);
			out.write(data);
			out.close();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	public void unpackFile(String path) {
		extractResource(PathUtil.stripAssetPrefix(path));
	}

	/** The bridge script pages import as wni/wnInterface.js. */
	public String getScriptBundle() {
		byte[] data = FileUtils.readAssetBytes(context, "wni/wnInterface.js");
		return data == null ? "" : new String(data);
	}

	public byte[] getCachedResource(String path) {
		return resourceCache.get(path);
	}

	public void cacheResource(String path, byte[] data) {
		resourceCache.put(path, data);
	}
}
