/*
 * Converts between big-endian byte arrays and int arrays whose word 0 holds the least significant
 * 32 bits, and uses them to check a signature. The signature bytes become words, go through modExp
 * with the context's exponent and modulus, become bytes again and are compared with a block
 * padDigest builds from the message's SHA-1 digest. encryptChecked and modExp both reject inputs
 * longer than the context's wordCount before any arithmetic runs.
 */
package app.codec;

public final class ByteArrays {
    /**
     * Output byte i, counted from the end, is byte i&3 of word i>>>2, so data must hold at least
     * (len+3)/4 words; e.g. {0x01020304} with len 4 gives 01 02 03 04, and with len 3 the top byte
     * 01 is dropped.
     */
    public static byte[] intsToBytes(int[] data, int len) {
        int i = 0;
        byte[] dst = new byte[len];
        while (i < dst.length) {
            int shift = (i & 3) * 8;
            int dstpos = dst.length - i - 1;
            dst[dstpos] = (byte) (data[i >>> 2] >>> shift & 0xff);
            i++;
        }
        return dst;
    }

    /**
     * Inverse of intsToBytes, reading from the last byte backwards: {01,02,03,04,05} gives
     * {0x02030405, 0x01}; XOR onto the zeroed array acts as OR since each byte lands in its own
     * bit position.
     */
    public static int[] bytesToInts(byte buf[]) {
        int[] dst = new int[(buf.length + 3) / 4];
        int i = 0;
        while (i < buf.length) {
            int index = i >>> 2;
            int value = buf[buf.length - i++ - 1] & 0xFF;
            int shift = (i - 1) & 3;
            dst[index] = dst[index] ^ (value << (shift * 8));
        }
        return dst;
    }

    /**
     * Same as bytesToInts but converts only buf[off..], ignoring the first off bytes.
     */
    public static int[] bytesToIntsFrom(byte buf[], int off) {
        int i = 0;
        int[] dst = new int[(buf.length - off + 3) / 4];
        while (i < buf.length - off) {
            int index = i >>> 2;
            int value = buf[buf.length - i++ - 1] & 0xFF;
            int shift = (i - 1) & 3;
            dst[index] = dst[index] ^ (value << (shift * 8));
        }
        return dst;
    }

    /**
     * Returns 0 only when the transformed signature equals the padded digest; only keySize-1 bytes
     * are kept, so the most significant byte of the result is dropped before comparing.
     */
    public int verifySignature(Crypto2 context, byte[] message, byte[] signature) throws ParseException2 {
        int keySize = MontgomeryMath.keyByteLength(context.modulus, context.wordCount);
        if (signature.length != keySize) {
            throw new ParseException2(ByteReader.unscramble(""));
        }
        int[] sig = encryptChecked(context, bytesToInts(signature));
        byte[] decrypted = intsToBytes(sig, keySize - 1);
        byte[] expected = padDigest(message, keySize - 1);
        return new ByteReader().compareBytes(decrypted, expected);
    }

    public int[] modExp(Crypto2 context, int[] payload) throws ParseException2 {
        MontgomeryMath math = new MontgomeryMath();
        if (payload.length > context.wordCount) {
            throw new ParseException2(ByteReader.unscramble("") + payload.length + SimpleXorDecoder.decodeString("") + context.wordCount);
        }
        return math.modPow(payload, payload.length, context.exponent, context.exponent.length, context.modulus, context.modulus.length);
    }

    // builds a type 1 padded block: 0x01, 0xFF filler, 0x00, prefix and SHA-1 digest
    public byte[] padDigest(byte[] input, int padSize) throws ParseException2 {
        byte[] padStub = new byte[]{};
        Sha1Digest digester = new Sha1Digest();
        byte[] digest = new byte[20];
        digester.update(input, 0, input.length);
        digester.digest(digest, 0);
        byte[] wrapped = new byte[35];
        System.arraycopy(padStub, 0, wrapped, 0, 15);
        System.arraycopy(digest, 0, wrapped, 15, 20);

        if (padSize < wrapped.length + 10) {
            throw new ParseException2(SimpleXorDecoder.decodeString("") + padSize);
        }
        byte[] mask = new byte[padSize - wrapped.length - 2];
        for (int i = 0; i < mask.length; i++) {
            mask[i] = (byte) 0xFF;
        }
        byte[] res = new byte[padSize];
        int offset = 0;
        res[offset++] = 1;
        System.arraycopy(mask, 0, res, offset, mask.length);
        offset += mask.length;
        res[offset++] = 0;
        System.arraycopy(wrapped, 0, res, offset, wrapped.length);
        return res;
    }

    public int[] encryptChecked(Crypto2 context, int[] data) throws ParseException2 {
        if (data.length > context.wordCount) {
            throw new ParseException2(ByteReader.unscramble(""));
        }
        return modExp(context, data);
    }
}
