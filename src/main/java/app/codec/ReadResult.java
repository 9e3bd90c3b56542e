package app.codec;

/** What one ByteReader read: lengths, the value bytes and tag details. */
public class ReadResult {

    /** Bytes consumed, from the start of the read to the next element. */
    public int nextOffset;
    public int length;
    public byte[] data;
    /** For INTEGER: the accumulated (signed) value. */
    public int tagClass;
    public boolean constructed;
    public int tagNumber;
    /** For BIT STRING: the unused-bits byte. */
    public int headerLength;

    /** String hider: hands its argument back unchanged (its strings were blanked). */
    public static String decodeString(String s) {
        return s;
    }
}
