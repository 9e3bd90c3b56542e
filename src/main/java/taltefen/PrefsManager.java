/*
 * Lazily created singleton over SharedPreferences whose file name is read from the application's
 * manifest meta-data key "preference_name". The preferences object and its editor live in static
 * fields and are created only once, on the first construction that finds a name. Getters catch any
 * exception and return the supplied default, while each put writes through the shared editor and
 * commits synchronously.
 */
package taltefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PrefsManager {
    private final String preferenceName;
    /**
     * Static and shared by every caller; remains null when the manifest supplies no name.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static PrefsManager instance;

    private PrefsManager(Context context) {
        // Search manifest settings.
        Bundle meta = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = app.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the metadata lookup fails or lacks the key, no preferences are opened; getters then
        // fall back to their defaults through the caught NullPointerException, while the put
        // methods have no such catch.
        preferenceName = meta != null ? meta.getString("preference_name") : null;

        if (preferenceName != null) {
            if (prefs == null) {
                prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            }
            if (editor == null) {
                editor = prefs.edit();
            }
        } else {
            System.err.println("SharedPreference name is null.");
        }
    }

    /**
     * The first call's context decides which preferences are opened; the context passed on later
     * calls is ignored once the instance exists.
     */
    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public float getFloat(String name, float defaultValue) {
        try {
            // The catch also covers a ClassCastException that SharedPreferences raises when the
            // stored value under this name has a different type.
            return prefs.getFloat(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public int getInt(String name, int defaultValue) {
        try {
            return prefs.getInt(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public String getString(String name, String defaultValue) {
        try {
            return prefs.getString(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        try {
            return prefs.getBoolean(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public void putFloat(String name, float value) {
        editor.putFloat(name, value);
        // commit writes to disk before returning; its boolean result is not checked.
        editor.commit();
    }

    public void putInt(String name, int value) {
        editor.putInt(name, value);
        editor.commit();
    }

    public void putBoolean(String name, boolean value) {
        editor.putBoolean(name, value);
        editor.commit();
    }
}
