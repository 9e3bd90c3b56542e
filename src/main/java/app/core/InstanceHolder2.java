package app.core;

/**
 * Singleton holder of the launcher token store.
 */
public class InstanceHolder2 {

    private static final PrefsStore instance = new PrefsStore();

    private InstanceHolder2() {
    }

    public static PrefsStore getInstance() {
        return instance;
    }
}
