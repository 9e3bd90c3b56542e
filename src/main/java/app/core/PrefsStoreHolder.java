package app.core;

/**
 * Singleton holder of the launcher token store.
 */
public class PrefsStoreHolder {

    private static final PrefsStore instance = new PrefsStore();

    private PrefsStoreHolder() {
    }

    public static PrefsStore getInstance() {
        return instance;
    }
}
