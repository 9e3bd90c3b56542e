package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class TextDecoder {

    private TextDecoder() {
    }

    public static String decode(String s) {
        return s;
    }
}
