package app.pattern;

/** String hider of the pattern view: hands its argument back. */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String input) {
        return input;
    }

    public static String xorDecode(String input) {
        return input;
    }
}
