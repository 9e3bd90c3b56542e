package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class OverlayWindow {

    private OverlayWindow() {
    }

    public static String decode(String s) {
        return s;
    }
}
