package app.core;

/**
 * Singleton holder of the remote configuration.
 */
public class AppConfigHolder {

    private static final AppConfig instance = new AppConfig();

    private AppConfigHolder() {
    }

    public static AppConfig getInstance() {
        return instance;
    }
}
