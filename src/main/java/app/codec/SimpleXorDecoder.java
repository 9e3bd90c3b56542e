package app.codec;

/** String hider: hands its argument back unchanged (its strings were blanked). */
public final class SimpleXorDecoder {

    private SimpleXorDecoder() {
    }

    public static String decodeString(String s) {
        return s;
    }
}
