/*
 * Wraps one private SharedPreferences file, opened once in the constructor, as a string key/value
 * store. Every write uses its own editor and commits with apply, so the change is visible in
 * memory at once and reaches disk asynchronously.
 */
package app.resources;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

/**
 * Storage <br>
 * <br>
 * <pre>
 * Local Key/Value 저장소로 설계되었으나 Android에서는 Shared Preference적용
 * </pre>
 */

public class AndroidStorage {

    private final SharedPreferences prefs;

    public AndroidStorage(Context context) {
        prefs = context.getSharedPreferences("KftcAstMobile",
                Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove(String key) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * Matching keys come from a snapshot of all entries and are removed through one editor, so a
     * single apply commits the whole batch; an empty prefix matches every key.
     */
    public void removeByPrefix(String prefix) {
        Map<String, ?> all = prefs.getAll();

        SharedPreferences.Editor edit = prefs.edit();

        Iterator<String> iter = all.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (key.startsWith(prefix)) {
                edit.remove(key);
            }
        }

        edit.apply();
    }
}
