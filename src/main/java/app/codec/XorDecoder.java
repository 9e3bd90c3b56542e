package app.codec;

/** String hider: hands its argument back unchanged (no decoding is written). */
public final class XorDecoder {
    public static String decodeString(String value) {
        return value;
    }
}
