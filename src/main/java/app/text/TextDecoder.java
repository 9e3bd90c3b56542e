package app.text;

/** String hider: hands its argument back. */
public final class TextDecoder {

    private TextDecoder() {
    }

    public static String decode(String input) {
        return input;
    }
}
