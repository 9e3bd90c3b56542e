package app.core;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads a launcher push (or QR) intent: its kind and the request it carries.
 */
public class PushIntentHandler {

    /** Data entry naming the kind of a launcher message. */
    public static final String KEY_KIND = "kind";
    /** Kind of an info push message. */
    public static final String KIND_INFO = "info";

    private final Bundle extras;

    public PushIntentHandler(Intent intent) {
        this.extras = intent == null ? null : intent.getExtras();
    }

    /** @return true when the intent is a message of the launcher server */
    public boolean isLauncherMessage() {
        return extras != null && extras.containsKey(KEY_KIND);
    }

    /** @return the kind of the message, or null when the intent carries none */
    public String resolveResult() {
        return extras == null ? null : extras.getString(KEY_KIND);
    }

    /** @return the request the intent carries: each data entry of the message is a field */
    public SettingsStore getState() {
        SettingsStore state = new SettingsStore();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String)
                    state.values.put(key, (String) value);
            }
        }
        return state;
    }
}
