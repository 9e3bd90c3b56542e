package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class TickTimer {

    private TickTimer() {
    }

    public static String decodeXor(String s) {
        return s;
    }
}
