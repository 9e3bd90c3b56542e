package app.core;

/**
 * A result code with its detail text (handed on as a message object); also a string hider.
 */
public class LabelPair {

    public final String result;
    public final String detail;

    public LabelPair(String result, String detail) {
        this.result = result;
        this.detail = detail;
    }

    public static String decode(String s) {
        return s;
    }

    public static String unscramble(String s) {
        return s;
    }
}
