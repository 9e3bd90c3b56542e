package app.core;

/**
 * Set when a stand-alone pay page failed to load, so the screen's end is known to be an error.
 */
public final class GateState {
    private static volatile boolean enabled;

    private GateState() {
    }

    public static void enable() {
        enabled = true;
    }
}
