package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class PayloadBuilder {

    private PayloadBuilder() {
    }

    public static String unscramble(String s) {
        return s;
    }
}
