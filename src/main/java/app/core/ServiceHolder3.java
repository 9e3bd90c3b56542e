package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class ServiceHolder3 {

    private ServiceHolder3() {
    }

    public static String decode(String s) {
        return s;
    }
}
