package app.core;

import android.content.Context;

/**
 * Launcher settings kept from an earlier SDK: the request types text.
 */
public class ConfigStore {

    private static final ConfigStore instance = new ConfigStore();

    private Context context;

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public String getLegacyString() {
        if (context == null)
            return null;
        return context.getSharedPreferences("pririra_config", Context.MODE_PRIVATE).getString("types", null);
    }
}
