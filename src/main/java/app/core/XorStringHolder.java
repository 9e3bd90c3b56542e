package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class XorStringHolder {

    private XorStringHolder() {
    }

    public static String decode(String s) {
        return s;
    }
}
