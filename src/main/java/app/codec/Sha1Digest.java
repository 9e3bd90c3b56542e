/*
 * Computes SHA-1 incrementally: bytes are buffered into 4-byte big-endian words, each word is
 * stored in the message schedule, and every sixteenth word triggers compress, which expands the
 * schedule and folds it into the five state words. digest pads the message, writes the state as 20
 * bytes and resets, so an instance is reusable but holds one message at a time.
 */
package app.codec;

public final class Sha1Digest {
    private int stateH2;
    private int stateH1;
    /**
     * Words stored in schedule for the current 64-byte block, 0 to 16.
     */
    private int wordIndex;
    private int stateH4;
    private int stateH0;
    /**
     * Total bytes fed, turned into the bit length by padMessage.
     */
    private long byteCount;
    private int stateH3;
    // scratch buffer for the expanded message schedule (W[0..79])
    private int[] schedule = new int[80];
    // collects input bytes until a full 32-bit word is available
    private byte[] block = new byte[4];
    private int blockOffset = 0;

    public Sha1Digest() {
        reset();
    }

    private int parity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int rotateLeft(int value, int shift) {
        return (value >>> (32 - shift)) | (value << shift);
    }

    private int choose(int x, int y, int z) {
        return (x & y) | (~x & z);
    }

    private void unpackWord(int value, byte[] out, int offset) {
        out[offset]     = (byte) (value >>> 24);
        out[offset + 1] = (byte) (value >>> 16);
        out[offset + 2] = (byte) (value >>> 8);
        out[offset + 3] = (byte) value;
    }

    private int majority(int x, int y, int z) {
        return (x & y) | (x & z) | (y & z);
    }

    /**
     * The four groups of 20 rounds use choose, parity, majority and parity with their constants;
     * clearing schedule at the end is what leaves zero words between padding and length in
     * padMessage.
     */
    protected void compress() {
        int newValue;
        for (int i = 16; i <= 79; i++) {
            schedule[i] = rotateLeft(schedule[i-3] ^ schedule[i-8] ^ schedule[i-14] ^ schedule[i-16], 1);
        }

        int a = stateH0;
        int b = stateH1;
        int c = stateH2;
        int d = stateH3;
        int e = stateH4;

        int t = 0;
        while (t <= 19) {
            newValue = rotateLeft(a, 5) + choose(b, c, d) + e + 0x5a827999 + schedule[t];
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = newValue;
            t++;
        }

        t = 20;
        while (t <= 39) {
            newValue = rotateLeft(a, 5) + parity(b, c, d) + e + 0x6ed9eba1 + schedule[t];
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = newValue;
            t++;
        }

        t = 40;
        while (t <= 59) {
            newValue = rotateLeft(a, 5) + majority(b, c, d) + e + 0x8f1bbcdc + schedule[t];
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = newValue;
            t++;
        }

        t = 60;
        while (t <= 79) {
            newValue = rotateLeft(a, 5) + parity(b, c, d) + e + 0xca62c1d6 + schedule[t];
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = newValue;
            t++;
        }

        stateH0 += a;
        stateH1 += b;
        stateH2 += c;
        stateH3 += d;
        stateH4 += e;
        wordIndex = 0;
        for (int i = 0; i != schedule.length; i++) {
            schedule[i] = 0;
        }
    }

    /**
     * out needs 20 bytes from offset; the reset starts a new message.
     */
    public int digest(byte[] out, int offset) {
        padMessage();
        unpackWord(stateH0, out, offset);
        unpackWord(stateH1, out, offset + 4);
        unpackWord(stateH2, out, offset + 8);
        unpackWord(stateH3, out, offset + 12);
        unpackWord(stateH4, out, offset + 16);
        reset();
        return 20;
    }

    public int doFinal(byte[] out, int offset) {
        return digest(out, offset);
    }

    /**
     * Appends in to any bytes already fed since the last reset.
     */
    public byte[] digest(byte[] in) {
        update(in, 0, in.length);
        byte[] out = new byte[20];
        digest(out, 0);
        return out;
    }

    public void reset() {
        byteCount = 0L;
        blockOffset = 0;
        for (var i = 0; i < block.length; i++) {
            block[i] = (byte) 0;
        }
        stateH0 = 0x67452301;
        stateH1 = 0xefcdab89;
        stateH2 = 0x98badcfe;
        stateH3 = 0x10325476;
        stateH4 = 0xc3d2e1f0;
        wordIndex = 0;
        for (int i = 0; i != schedule.length; i++) {
            schedule[i] = 0;
        }
    }

    public void update(byte in) {
        block[blockOffset++] = in;
        if (blockOffset == block.length) {
            processWord(block, 0);
            blockOffset = 0;
        }
        byteCount++;
    }

    /**
     * With 15 or more words in the block the two length words do not fit, so it is compressed
     * first and the length goes into a fresh zeroed block; wordIndex stays untouched because
     * padMessage compresses next.
     */
    protected void processLength(long bitLength) {
        if (wordIndex > 14) {
            compress();
        }
        schedule[14] = (int) (bitLength >>> 32);
        schedule[15] = (int) (bitLength & 0xffffffff);
    }

    protected void processWord(byte[] in, int offset) {
        schedule[wordIndex++] = (in[offset] & 0xff) << 24
                | (in[offset + 1] & 0xff) << 16
                | (in[offset + 2] & 0xff) << 8
                | (in[offset + 3] & 0xff);
        if (wordIndex == 16) {
            compress();
        }
    }

    public void update(byte[] in, int offset, int len) {
        // Bytes finishing a partly filled word go through update(byte) first.
        while (blockOffset != 0 && len > 0) {
            update(in[offset]);
            offset++;
            len--;
        }
        // Whole words bypass block, so byteCount is advanced by hand; the strict comparison leaves
        // a final exact word to the byte path, with the same result.
        while (len > block.length) {
            processWord(in, offset);
            offset += block.length;
            len -= block.length;
            byteCount += block.length;
        }
        while (len > 0) {
            update(in[offset]);
            offset++;
            len--;
        }
    }

    public void padMessage() {
        // Taken before padding, since update(byte) also counts padding bytes.
        long bitLength = byteCount << 3;
        byte mask = (byte) 0x80;
        // Appends 0x80 then zeros until a word completes: 3 bytes fed need only 0x80, 4 bytes fed
        // need 0x80 and three zeros.
        do {
            update(mask);
            mask = 0;
        } while (blockOffset != 0);
        processLength(bitLength);
        compress();
    }
}
