package strings;

/** String hider of the scan module: hands its argument back unchanged (no decoding is written). */
public final class ResourceNames {
    public static String decode(String value) {
        return value;
    }
}
