package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class ByNameComparator {

    private ByNameComparator() {
    }

    public static String decode(String s) {
        return s;
    }
}
