package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Launcher app settings: the app version last registered, retry count, saved token and gate flag.
 */
public class AppPreferences {

    private static final AppPreferences instance = new AppPreferences();
    private static final String KEY_VERSION = "version";
    private static final String KEY_RETRY = "retry";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_GATE = "gate";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (context == null)
            return;
        prefs = context.getSharedPreferences("pririra_app", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getVersionName() {
        return prefs == null ? null : prefs.getString(KEY_VERSION, null);
    }

    /** Keeps the app version the launcher is registered with. */
    public void setSessionId(String version) {
        if (editor != null)
            editor.putString(KEY_VERSION, version);
    }

    public int getRetryCount() {
        return prefs == null ? 0 : prefs.getInt(KEY_RETRY, 0);
    }

    public String getSavedToken() {
        return prefs == null ? null : prefs.getString(KEY_TOKEN, null);
    }

    public boolean isGate() {
        return prefs != null && prefs.getBoolean(KEY_GATE, false);
    }

    /** @return true when a registered version is stored to compare with */
    public boolean migrateDefaults() {
        return getVersionName() != null;
    }

    public void commit() {
        if (editor != null)
            editor.apply();
    }

    @Override
    public String toString() {
        return "version=" + getVersionName() + ", retry=" + getRetryCount() + ", gate=" + isGate();
    }
}
