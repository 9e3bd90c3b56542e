package util;

/** Byte helpers of the crypto code. */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** Big-endian 4-byte form of an int. */
    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
