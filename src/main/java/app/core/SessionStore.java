package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A launcher session waiting to be moved into the device information: user, session and device ids.
 */
public class SessionStore {

    private static final SessionStore instance = new SessionStore();
    private static final String KEY_SESSION = "session";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_USER = "user";

    private SharedPreferences prefs;

    private SessionStore() {
    }

    public static SessionStore getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (context != null)
            prefs = context.getSharedPreferences("pririra_session", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    public String getSessionId() {
        return get(KEY_SESSION);
    }

    public String getDeviceId() {
        return get(KEY_DEVICE);
    }

    public String getUserId() {
        return get(KEY_USER);
    }

    public boolean hasCompleteSession() {
        return !StringUtils.isBlank(getSessionId()) && !StringUtils.isBlank(getDeviceId())
                && !StringUtils.isBlank(getUserId());
    }

    public void clear() {
        if (prefs != null)
            prefs.edit().clear().apply();
    }
}
