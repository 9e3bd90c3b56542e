package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class PhoneStateMonitor3 {

    private PhoneStateMonitor3() {
    }

    public static String decodeXor(String s) {
        return s;
    }
}
