package text;

/**
 * String hider: hands its argument back unchanged.
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static String decodeText(String s) {
        return s;
    }
}
