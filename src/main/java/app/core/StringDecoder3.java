package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class StringDecoder3 {

    private StringDecoder3() {
    }

    public static String decode(String s) {
        return s;
    }
}
