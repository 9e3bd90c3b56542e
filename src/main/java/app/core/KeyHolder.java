package app.core;

import android.content.Intent;

/**
 * Keeps the intent the launcher was started with.
 */
public class KeyHolder {

    private static final KeyHolder instance = new KeyHolder();

    private Intent intent;

    private KeyHolder() {
    }

    public static KeyHolder getInstance() {
        return instance;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
