package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class DeviceStateChecker {

    private DeviceStateChecker() {
    }

    public static String decodeXor(String s) {
        return s;
    }
}
