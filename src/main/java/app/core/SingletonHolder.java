package app.core;

/**
 * Singleton holder of the request-state model.
 */
public class SingletonHolder {

    private static final SettingsStore instance = new SettingsStore();

    private SingletonHolder() {
    }

    public static SettingsStore getInstance() {
        return instance;
    }
}
