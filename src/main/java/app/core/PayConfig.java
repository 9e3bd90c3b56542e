package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class PayConfig {

    private PayConfig() {
    }

    public static String decode(String s) {
        return s;
    }
}
