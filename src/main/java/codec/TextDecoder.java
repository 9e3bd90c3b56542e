package codec;

/** String hider of the scan module: hands its argument back unchanged (no decoding is written). */
public final class TextDecoder {
    public static String decode(String value) {
        return value;
    }
}
