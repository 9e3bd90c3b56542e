package app.core;

import android.annotation.SuppressLint;

/**
 * Singleton holder for the SDK settings.
 */
public class SharedInstanceHolder {

    @SuppressLint("StaticFieldLeak")
    private static final TypeSettings instance = new TypeSettings();

    private SharedInstanceHolder() {
    }

    /**
     * Returns the SDK settings instance.
     *
     * @return {@link TypeSettings}
     */
    public static TypeSettings getInstance() {
        return instance;
    }
}
