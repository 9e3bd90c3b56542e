package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class OverlayView {

    private OverlayView() {
    }

    public static String decode(String s) {
        return s;
    }
}
