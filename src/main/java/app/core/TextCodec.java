package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class TextCodec {

    private TextCodec() {
    }

    public static String decode(String s) {
        return s;
    }
}
