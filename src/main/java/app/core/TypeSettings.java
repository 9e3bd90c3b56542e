package app.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * Request types per run mode, from the server's text: a JSON object keyed by mode name,
 * each holding the device key ("name") and the state key ("default").
 */
public class TypeSettings {

    private JSONObject types;

    public static TypeSettings getInstance() {
        return SharedInstanceHolder.getInstance();
    }

    public void init(Context context, String data) {
        try {
            types = new JSONObject(data);
        } catch (Exception e) {
            types = null;
        }
    }

    private String get(LaunchMode mode, String key) {
        if (types == null || mode == null)
            return null;
        JSONObject type = types.optJSONObject(mode.name());
        return type == null ? null : type.optString(key, null);
    }

    public String getName(LaunchMode mode) {
        return get(mode, "name");
    }

    public String getDefault(LaunchMode mode) {
        return get(mode, "default");
    }
}
