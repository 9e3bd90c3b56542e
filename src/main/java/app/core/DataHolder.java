package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class DataHolder {

    private DataHolder() {
    }

    public static String unscramble(String s) {
        return s;
    }
}
