package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class TextHolder {

    private TextHolder() {
    }

    public static String decodeText(String s) {
        return s;
    }
}
