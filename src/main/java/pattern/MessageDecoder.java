package pattern;

/** String hider: hands its argument back. */
public final class MessageDecoder {

    private MessageDecoder() {
    }

    public static String decode(String input) {
        return input;
    }
}
