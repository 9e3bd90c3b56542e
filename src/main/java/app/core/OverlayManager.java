package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class OverlayManager {

    private OverlayManager() {
    }

    public static String decode(String s) {
        return s;
    }
}
