package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class PayloadText {

    private PayloadText() {
    }

    public static String decodeText(String s) {
        return s;
    }
}
