package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String s) {
        return s;
    }
}
