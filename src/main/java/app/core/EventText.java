package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class EventText {

    private EventText() {
    }

    public static String decodeXor(String s) {
        return s;
    }
}
