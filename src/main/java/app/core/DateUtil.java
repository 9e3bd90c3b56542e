package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class DateUtil {

    private DateUtil() {
    }

    public static String decodeText(String s) {
        return s;
    }
}
