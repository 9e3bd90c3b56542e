package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class ResultHolder {

    private ResultHolder() {
    }

    public static String unscramble(String s) {
        return s;
    }
}
