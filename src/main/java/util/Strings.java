package util;

/** String helpers of the crypto code. */
public final class Strings {

    private Strings() {
    }

    /** One char per byte (0-255), as for ASCII encoder output. */
    public static String fromByteArray(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return new String(chars);
    }
}
