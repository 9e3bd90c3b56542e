package app.codec;

/** String hider member used by the scan engine's database helper: hands its argument back unchanged. */
public class ReadResult {
    public static String decodeString(String value) {
        return value;
    }
}
