package app.core;

/**
 * Singleton holder of the launcher engine.
 */
public class ProcessHolder {

    private static final Controller instance = new Controller();

    private ProcessHolder() {
    }

    public static Controller getInstance() {
        return instance;
    }
}
