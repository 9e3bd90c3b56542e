package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

public class AppConfig {

	private static final String KEY_SETTING_24 = LabelResolver.resolve("");

	private SharedPreferences prefs;

	public static final String KEY_SETTING_18 = LabelResolver.resolve("");

	public static final String KEY_SETTING_16 = LabelResolver.resolve("");

	private SharedPreferences.Editor editor;

	public static final String KEY_SETTING_14 = LabelResolver.resolve("");

	public static final String KEY_SETTING_12 = LabelResolver.resolve("");

	private static final String KEY_SETTING_20 = LabelResolver.resolve("");

	public static final String KEY_SETTING_10 = LabelResolver.resolve("");

	public static final String KEY_SETTING_08 = LabelResolver.resolve("");

	public static final String KEY_SETTING_06 = LabelResolver.resolve("");

	public static final String KEY_SETTING_04 = LabelResolver.resolve("");

	private Context context;

	public static final String KEY_SETTING_02 = LabelResolver.resolve("");

	private JSONObject configJson = null;

	private static final int CONNECT_TIMEOUT_MS = 3000;

	private static final String KEY_SETTING_23 = DataHolder.unscramble("");

	private static final int DEFAULT_RETRY_LIMIT = 3;

	private static final String KEY_SETTING_22 = LabelResolver.resolve("");

	private static final int DEFAULT_BACKOFF_SECONDS = 5;

	private static final int DEFAULT_MAX_RETRIES = 2;

	private static final int DEFAULT_REFRESH_SECONDS = 30;

	private static final int DEFAULT_READ_TIMEOUT_MS = 5000;

	private static final String KEY_SETTING_21 = DataHolder.unscramble("");

	private static final String KEY_SETTING_19 = DataHolder.unscramble("");

	public static final String KEY_SETTING_17 = DataHolder.unscramble("");

	public static final String KEY_SETTING_11 = DataHolder.unscramble("");

	public static final String KEY_SETTING_13 = DataHolder.unscramble("");

	public static final String KEY_SETTING_15 = DataHolder.unscramble("");

	public static final String KEY_SETTING_09 = DataHolder.unscramble("");

	public static final String KEY_SETTING_07 = DataHolder.unscramble("");

	public static final String KEY_SETTING_05 = DataHolder.unscramble("");

	public static final String KEY_SETTING_03 = DataHolder.unscramble("");

	private static final String KEY_SETTING_01 = DataHolder.unscramble("");

	public static AppConfig getInstance() {
		return AppConfigHolder.getInstance();
	}

	private String getString(String key) {
		if (this.configJson == null) {
			return null;
		}
		if (!this.configJson.has(key)) {
			return null;
		}

		if (this.context == null) return null;

		try {
			return this.configJson.getString(key);
		} catch (Exception e) {
			Logger.report(this.context, LabelResolver.resolve("")+e.getMessage());
			return null;
		}
	}

	private JSONArray getJsonArray(String key) {
		if (this.configJson == null) {
			return null;
		}
		if (!this.configJson.has(key)) {
			return null;
		}

		if (this.context == null) return null;

		try {
			return this.configJson.getJSONArray(key);
		} catch (Exception e) {
			Logger.report(this.context, DataHolder.unscramble("")+e.getMessage());
			return null;
		}
	}

	public void clearPrefs() {
		this.editor.clear();
		this.editor.apply();
	}

	public String getSecondaryString() {
		return getString(DataHolder.unscramble(""));
	}

	public String getLastValue() {
		return getString(DataHolder.unscramble(""));
	}

	public void putValue(String k, Object v) {
		if (this.context == null) return;
		if (this.configJson == null) this.configJson = new JSONObject();
		try {
			this.configJson.put(k, v);
		} catch (Exception e) {
			Logger.logException(e);
			Logger.report(this.context, LabelResolver.resolve("")+e.getMessage());
		}
	}

	public JSONArray getArray() {
		return getJsonArray(LabelResolver.resolve(""));
	}

	public String getPrefsString() {
		if (this.editor == null) return null;
		if (this.prefs == null) return null;
		return this.prefs.getString(LabelResolver.resolve(""), null);
	}

	public String getTertiaryString() {
		return getString(LabelResolver.resolve(""));
	}

	public String getArrayText() {
		if (this.configJson == null) {
			Logger.warn(LabelResolver.resolve(""), DataHolder.unscramble(""));
			return null;
		}
		if (!this.configJson.has(LabelResolver.resolve(""))) {
			Logger.warn(DataHolder.unscramble(""), LabelResolver.resolve(""));
			return null;
		}

		if (this.context == null) return null;

		try {
			return this.configJson.getJSONArray(DataHolder.unscramble("")).toString();
		} catch (Exception e) {
			Logger.logException(e);
			Logger.report(this.context, LabelResolver.resolve("")+e.getMessage());
			return null;

		}
	}

	public boolean getBooleanFlag() {
		String v = getString(LabelResolver.resolve(""));
		if (v == null) return false;
		return Boolean.parseBoolean(v);
	}

	public int getMaxRetries() {
		JSONObject obj = getJsonObject(DataHolder.unscramble(""));
		if (obj == null) return DEFAULT_MAX_RETRIES;

		String num = getStringFrom(obj, LabelResolver.resolve(""));
		if (num == null) return DEFAULT_MAX_RETRIES;
		return Integer.parseInt(num);
	}

	public String getLegacyString() {
		Logger.debug(DataHolder.unscramble(""), LabelResolver.resolve(""));
		if (this.configJson == null) {
			Logger.warn(DataHolder.unscramble(""), LabelResolver.resolve(""));
			return null;
		}
		if (!this.configJson.has(DataHolder.unscramble(""))) {
			Logger.warn(LabelResolver.resolve(""), DataHolder.unscramble(""));
			return null;
		}

		if (this.context == null) return null;

		try {
			return this.configJson.getJSONArray(LabelResolver.resolve("")).toString();
		} catch (Exception e) {
			Logger.logException(e);
			Logger.report(this.context, DataHolder.unscramble("")+e.getMessage());
			return null;

		}
	}

	public String getArrayFormatted() {
		if (this.configJson == null) {
			Logger.warn(LabelResolver.resolve(""), DataHolder.unscramble(""));
			return null;
		}
		if (!this.configJson.has(LabelResolver.resolve(""))) {
			Logger.warn(DataHolder.unscramble(""), LabelResolver.resolve(""));
			return null;
		}

		if (this.context == null) return null;

		try {
			return this.configJson.getJSONArray(DataHolder.unscramble("")).toString();
		} catch (Exception e) {
			Logger.logException(e);
			Logger.report(this.context, LabelResolver.resolve("")+e.getMessage());
			return null;
		}
	}

	public String getArrayJson() {
		if (this.configJson == null) {
			Logger.warn(DataHolder.unscramble(""), LabelResolver.resolve(""));
			return null;
		}
		if (!this.configJson.has(DataHolder.unscramble(""))) {
			Logger.warn(LabelResolver.resolve(""), DataHolder.unscramble(""));
			return null;
		}

		if (this.context == null) return null;

		try {
			return this.configJson.getJSONArray(LabelResolver.resolve("")).toString();
		} catch (Exception e) {
			Logger.logException(e);
			Logger.report(this.context, DataHolder.unscramble("")+e.getMessage());
			return null;

		}
	}

	public void persist() {
		if (this.configJson == null) return;
		saveToPrefs(this.configJson.toString());
	}

	public int getBackoffSeconds() {
		JSONObject obj = getJsonObject(LabelResolver.resolve(""));
		if (obj == null) return DEFAULT_BACKOFF_SECONDS;
		String sec = getStringFrom(obj, DataHolder.unscramble(""));
		if (sec == null) return DEFAULT_BACKOFF_SECONDS;
		return Integer.parseInt(sec);
	}

	public int getRetryLimit() {
		JSONObject obj = getJsonObject(LabelResolver.resolve(""));
		if (obj == null) return DEFAULT_RETRY_LIMIT;

		String c = getStringFrom(obj, DataHolder.unscramble(""));
		if (c == null) return DEFAULT_RETRY_LIMIT;
		return Integer.parseInt(c);
	}

	private String getStringFrom(JSONObject obj, String key) {
		if (obj == null) return null;
		if (this.context == null) return null;
		if (!obj.has(key)) return null;

		try {
			return obj.getString(key);
		} catch (Exception e) {
			Logger.report(this.context, DataHolder.unscramble("")+e.getMessage());
			return null;
		}
	}

	public int getTimeoutMillis() {
		JSONObject obj = getJsonObject(DataHolder.unscramble(""));
		if (obj == null) return DEFAULT_READ_TIMEOUT_MS;
		String sec = getStringFrom(obj, LabelResolver.resolve(""));
		if (sec == null) return DEFAULT_READ_TIMEOUT_MS;
		return Integer.parseInt(sec)*1000;
	}

	public int getConnectTimeoutMillis() {
		JSONObject obj = getJsonObject(LabelResolver.resolve(""));
		if (obj == null) return CONNECT_TIMEOUT_MS;
		String sec = getStringFrom(obj, DataHolder.unscramble(""));
		if (sec == null) return CONNECT_TIMEOUT_MS;
		return Integer.parseInt(sec)*1000;
	}

	public JSONObject getConfigObject() {
		return getJsonObject(DataHolder.unscramble(""));
	}

	public int getRefreshInterval() {
		String v = getString(LabelResolver.resolve(""));
		if (StringUtils.isBlank(v)) return DEFAULT_REFRESH_SECONDS;
		return Integer.parseInt(v);
	}

	public void setJsonValue(String v) {

		if (this.context == null) return;

		try {
			this.configJson.put(DataHolder.unscramble(""), v);
		} catch (Exception e) {
			Logger.logException(e);
			Logger.report(this.context, LabelResolver.resolve("")+e.getMessage());
		}
	}

	public void saveToPrefs(String raw) {
		if (this.editor == null) return;
		if (this.prefs == null) return;
		if (StringUtils.isBlank(raw)) return;

		this.editor.putString(DataHolder.unscramble(""), raw);
		Logger.debug(LabelResolver.resolve(""), DataHolder.unscramble("")+raw);
		this.editor.apply();
	}

	public String getAltString() {
		return getString(LabelResolver.resolve(""));
	}

	public int getMinRetries() {
		String v = getString(LabelResolver.resolve(""));
		if (StringUtils.isBlank(v)) return 0;
		return Integer.parseInt(v);
	}

	public String getDecryptedString() {
		if (this.configJson == null) {
			Logger.warn(LabelResolver.resolve(""), DataHolder.unscramble(""));
			return null;
		}
		if (!this.configJson.has(LabelResolver.resolve(""))) {
			Logger.warn(DataHolder.unscramble(""), LabelResolver.resolve(""));
			return null;
		}

		if (this.context == null) return null;

		try {
			// The stored value is decrypted into a JSON object before the lookup
			String raw = this.configJson.getString(DataHolder.unscramble(""));
			String x = CryptoUtil.decrypt(raw, null, LabelResolver.resolve(""), DataHolder.unscramble(""));
			JSONObject obj = new JSONObject(x);
			return getStringFrom(obj, LabelResolver.resolve(""));
		} catch (Exception e) {
			Logger.logException(e);
			Logger.report(this.context, DataHolder.unscramble("")+e.getMessage());
			return null;
		}
	}

	public void init(Context ctx) {
		if (ctx == null) return;
		this.context = ctx;
		String pkg = ctx.getApplicationContext().getPackageName();
		this.prefs = this.context.getApplicationContext().getSharedPreferences(pkg+LabelResolver.resolve("")+DataHolder.unscramble(""), Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();

		// Restore the cached configuration; a corrupt entry wipes the preferences
		String v = this.prefs.getString(LabelResolver.resolve(""), null);
		if (v == null) return;

		try {
			this.configJson = new JSONObject(v);
			Logger.debug(DataHolder.unscramble(""), LabelResolver.resolve("")+this.configJson);
		} catch (Exception e) {
			clearPrefs();
			Logger.logException(e);
		}
	}

	private JSONObject getJsonObject(String key) {
		if (this.configJson == null) return null;
		if (!this.configJson.has(key)) return null;
		if (this.context == null) return null;

		try {
			String s = this.configJson.getString(key);
			return new JSONObject(s);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.report(this.context, DataHolder.unscramble("")+e.getMessage());
			return null;

		}
	}

	public String getDecryptedValue() {
		if (this.configJson == null) {
			Logger.warn(DataHolder.unscramble(""), LabelResolver.resolve(""));
			return null;
		}
		if (!this.configJson.has(DataHolder.unscramble(""))) {
			Logger.warn(LabelResolver.resolve(""),
					DataHolder.unscramble(""));
			return null;
		}

		if (this.context == null) return null;

		try {
			String raw = this.configJson.getString(LabelResolver.resolve(""));
			String x = CryptoUtil.decrypt(raw, null, DataHolder.unscramble(""), LabelResolver.resolve(""));
			JSONObject obj = new JSONObject(x);
			return getStringFrom(obj, DataHolder.unscramble(""));
		} catch (Exception e) {
			Logger.logException(e);
			Logger.report(this.context, LabelResolver.resolve("")+e.getMessage());
			return null;

		}
	}

	public void setAltString(String v) {

		if (this.context == null) return;

		try {
			this.configJson.put(LabelResolver.resolve(""), v);
		} catch (Exception e) {
			Logger.logException(e);
			Logger.report(this.context, DataHolder.unscramble("")+e.getMessage());
		}
	}

	public void setRootString(String v) {

		if (this.context == null) return;

		try {
			this.configJson.put(DataHolder.unscramble(""), v);
		} catch (Exception e) {
			Logger.logException(e);
			Logger.report(this.context, LabelResolver.resolve("")+e.getMessage());
		}
	}

	public void setStringValue(String v) {

		if (this.context == null) return;

		if (this.configJson == null) this.configJson = new JSONObject();
		try {
			this.configJson.put(DataHolder.unscramble(""), v);
		} catch (Exception e) {
			Logger.logException(e);
			Logger.report(this.context, LabelResolver.resolve("")+e.getMessage());
		}
	}

	public void setSecondaryString(String v) {
		if (this.configJson == null) this.configJson = new JSONObject();
		try {
			this.configJson.put(DataHolder.unscramble(""), v);
			return;
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public String getExtraString() {
		return getString(DataHolder.unscramble(""));
	}

}
