package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class PayloadBuilder3 {

    private PayloadBuilder3() {
    }

    public static String decodeXor(String s) {
        return s;
    }
}
