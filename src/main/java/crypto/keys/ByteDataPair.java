package crypto.keys;

/** A key with its extra data (the IV or the initial counter of a block cipher mode). */
public class ByteDataPair {

    private final byte[] key;
    private final byte[] extra;

    public ByteDataPair(byte[] key, byte[] extra) {
        this.key = key;
        this.extra = extra;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getExtra() {
        return extra;
    }
}
