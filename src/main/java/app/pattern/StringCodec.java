package app.pattern;

/** String hider: hands its argument back. */
public final class StringCodec {

    private StringCodec() {
    }

    public static String unscramble(String input) {
        return input;
    }
}
