package codec;

/** String hider of the scan module: hands its argument back unchanged (no decoding is written). */
public final class StringCodec {
    public static String decode(String value) {
        return value;
    }

    public static String decodeString(String value) {
        return value;
    }
}
