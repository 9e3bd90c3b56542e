package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class ResultIntentHolder {

    private ResultIntentHolder() {
    }

    public static String decode(String s) {
        return s;
    }
}
