/*
 * Implements the BlockCore contract for a 16-byte-block cipher named LEA, treating each block as
 * four 32-bit words held in the low bits of longs. setKey must be called first: it expands a 16-,
 * 24- or 32-byte key into the roundKeys table, and both block methods refuse to run while that
 * table is null. encryptBlock and decryptBlock check bounds, then share processBlock, which reads
 * little-endian words and runs one round per table row. Encryption takes the rows in order and
 * decryption takes them in reverse, and the words are then written back.
 */
package app.crypto;

import app.exception.CryptoException;
import logging.ErrorLogger;

public class LeaCore implements BlockCore {
    /**
     * Null until setKey succeeds; its row count (24, 28 or 32) sets how many rounds processBlock
     * runs, so the rounds field matters only to the 16-byte schedule.
     */
    private long[][] roundKeys = null;
    
    private final int blockBytes = 16;
    private final int rounds = 24;
    /**
     * setKey compares the key length with this to choose expandKey; 24- and 32-byte keys go to
     * expandLongKey.
     */
    private final int keyBytes = 16;
    private final int roundKeyWords = 6;

    // magic constants for key schedule (R=24, T=6)
    private static final int[] DELTAS_128 = {
        0xC3EFE9DB, 0x44626B02, 0x79E27C8A, 0x78DF30EC
    };
    private static final int[] DELTAS_192 = {
        0xC3EFE9DB, 0x44626B02, 0x79E27C8A, 0x78DF30EC, 0x715EA49E, 0xC785DA0A
    };
    private static final int[] DELTAS_256 = {
        0xC3EFE9DB, 0x44626B02, 0x79E27C8A, 0x78DF30EC, 0x715EA49E, 0xC785DA0A, 0xE04EF22A, 0xE5C40957
    };

    public LeaCore() {
    }

    /**
     * Rotates the low 32 bits as an int and masks the result back to unsigned, so carries above
     * bit 31 from earlier additions are dropped; e.g. rotateLeft(0x80000001L, 1) gives 0x00000003.
     */
    private long rotateLeft(long x, int n) {
        int xi = (int)(x & 0xFFFFFFFFL);
        return (((xi << n) | (xi >>> (32 - n))) & 0xFFFFFFFFL);
    }

    private long rotateRight(long x, int n) {
        int xi = (int)(x & 0xFFFFFFFFL);
        return (((xi >>> n) | (xi << (32 - n))) & 0xFFFFFFFFL);
    }

    /**
     * Little-endian, so the byte at offset is the lowest; bytes 01 02 03 04 read as 0x04030201.
     */
    private long readWord(byte[] data, int offset) {
        return ((long)(data[offset++] & 0xFF)) |
               ((long)(data[offset++] & 0xFF) << 8) |
               ((long)(data[offset++] & 0xFF) << 16) |
               ((long)(data[offset++] & 0xFF) << 24);
    }

    /**
     * Inverse of readWord; only the low 32 bits of value are stored.
     */
    private void writeWord(byte[] data, int offset, long value) {
        data[offset++] = (byte)(value & 0xFF);
        data[offset++] = (byte)((value >> 8) & 0xFF);
        data[offset++] = (byte)((value >> 16) & 0xFF);
        data[offset++] = (byte)((value >> 24) & 0xFF);
    }

    // key schedule: expand the first 16 bytes of the key into round keys
    private long[][] expandKey(byte[] key) {
        // One row per round; only key bytes 0 to 15 are read, whatever the array length.
        long[][] roundKeys = new long[rounds][roundKeyWords];
        long[] t = new long[4];
        
        t[0] = readWord(key, 0);
        t[1] = readWord(key, 4);
        t[2] = readWord(key, 8);
        t[3] = readWord(key, 12);

        for (int i = 0; i < rounds; i++) {
            // Each round adds the delta picked by i & 3, which cycles the four DELTAS_128 entries,
            // rotated by i to i+3, and then rotates the sum by 1, 3, 6 or 11 bits.
            t[0] = rotateLeft(t[0] + rotateLeft(DELTAS_128[i & 3], i), 1);
            t[1] = rotateLeft(t[1] + rotateLeft(DELTAS_128[i & 3], i + 1), 3);
            t[2] = rotateLeft(t[2] + rotateLeft(DELTAS_128[i & 3], i + 2), 6);
            t[3] = rotateLeft(t[3] + rotateLeft(DELTAS_128[i & 3], i + 3), 11);

            // six round-key words per round, with t[1] repeated
            roundKeys[i][0] = t[0];
            // t[1] fills slots 1, 3 and 5, so all three XOR pairs in processBlock share that word.
            roundKeys[i][1] = t[1];
            roundKeys[i][2] = t[2];
            roundKeys[i][3] = t[1];
            roundKeys[i][4] = t[3];
            roundKeys[i][5] = t[1];
        }

        return roundKeys;
    }

    // key schedule of LEA-192 and LEA-256: six or eight key words, six round-key words per round
    private long[][] expandLongKey(byte[] key) {
        // setKey guarantees 6 words for a 24-byte key or 8 for a 32-byte key; any count other than
        // 6 takes DELTAS_256.
        int words = key.length / 4;
        int[] deltas = words == 6 ? DELTAS_192 : DELTAS_256;
        int[] shifts = {1, 3, 6, 11, 13, 17};
        long[] t = new long[words];
        for (int j = 0; j < words; j++) {
            t[j] = readWord(key, 4 * j);
        }
        long[][] keys = new long[words == 6 ? 28 : 32][roundKeyWords];
        for (int i = 0; i < keys.length; i++) {
            for (int j = 0; j < roundKeyWords; j++) {
                // Row i updates state words (6i+j) mod words in turn, walking the state
                // cyclically; with 8 words, row 1 touches words 6, 7, 0, 1, 2 and 3.
                int index = (6 * i + j) % words;
                // Each row entry is the freshly updated word, after adding the delta for i % words
                // rotated by i+j and then rotating by shifts[j].
                t[index] = rotateLeft(t[index] + rotateLeft(deltas[i % words], i + j), shifts[j]);
                keys[i][j] = t[index];
            }
        }
        return keys;
    }

    /**
     * All four words are read before any is written, so in and out may be the same array region.
     */
    private void processBlock(byte[] in, int iOffset, byte[] out, int oOffset, boolean encrypt) {
        long word0 = readWord(in, iOffset);
        long word1 = readWord(in, iOffset + 4);
        long word2 = readWord(in, iOffset + 8);
        long word3 = readWord(in, iOffset + 12);

        if (encrypt) {
            // Each new word comes from the previous round's temp copies, and word3 takes the old
            // word0, so the words shift one position per round.
            for (int i = 0; i < roundKeys.length; i++) {
                long tempWord0 = word0;
                long tempWord1 = word1;
                long tempWork2 = word2;
                long tempWord3 = word3;
                
                word0 = rotateLeft(
                    (tempWord0 ^ roundKeys[i][0]) + (tempWord1 ^ roundKeys[i][1]), 9
                );
                word1 = rotateRight(
                    (tempWord1 ^ roundKeys[i][2]) + (tempWork2 ^ roundKeys[i][3]), 5
                );
                word2 = rotateRight(
                    (tempWork2 ^ roundKeys[i][4]) + (tempWord3 ^ roundKeys[i][5]), 3
                );
                word3 = tempWord0;
            }
        } else {
            // Takes the rows last to first. word2 and word3 use the just-computed word1 and word2,
            // not the temp copies, so these lines must stay in order. Java applies the minus
            // before the second XOR.
            for (int i = 0; i < roundKeys.length; i++) {
                long tempWord0 = word0;
                long tempWord1 = word1;
                long tempWork2 = word2;
                long tempWord3 = word3;
                
                word0 = tempWord3;
                word1 = rotateRight(tempWord0,  9) - (
                    tempWord3 ^ roundKeys[roundKeys.length - 1 - i][0]) ^ roundKeys[roundKeys.length - 1 - i][1];
                word2 = rotateLeft(tempWord1,  5) - (
                    word1 ^ roundKeys[roundKeys.length - 1 - i][2]) ^ roundKeys[roundKeys.length - 1 - i][3];
                word3 = rotateLeft(tempWork2,  3) - (
                    word2 ^ roundKeys[roundKeys.length - 1 - i][4]) ^ roundKeys[roundKeys.length - 1 - i][5];
            }
        }

        // Bits above 31 are discarded here, which drops any excess left by the decryption
        // arithmetic.
        writeWord(out, oOffset, word0);
        writeWord(out, oOffset + 4, word1);
        writeWord(out, oOffset + 8, word2);
        writeWord(out, oOffset + 12, word3);
    }

    // Encrypt a fixed-length block
    @Override
    public int encryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) throws CryptoException {
        // Without a schedule both block methods log and throw the same code.
        if (roundKeys == null) {
            ErrorLogger.log("crypto.E-122", true);
            throw new CryptoException("crypto.E-122");
        }
        // A whole 16-byte block must fit: offset 8 in a 24-byte array passes, while offset 9
        // fails.
        if (inOffset + blockBytes > in.length) {
            ErrorLogger.log("crypto.E-123", true);
            throw new CryptoException("crypto.E-123");
        }
        if (outOffset + blockBytes > out.length) {
            ErrorLogger.log("crypto.E-124", true);
            throw new CryptoException("crypto.E-124");
        }
        processBlock(in, inOffset, out, outOffset, true);
        // Always 0 on success; failures surface only as exceptions.
        return 0;
    }

    // Decrypt a fixed length block
    @Override
    public int decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) throws CryptoException {
        if (roundKeys == null) {
            ErrorLogger.log("crypto.E-122", true);
            throw new CryptoException("crypto.E-122");
        }
        if (inOffset + blockBytes > in.length) {
            ErrorLogger.log("crypto.E-123", true);
            throw new CryptoException("crypto.E-123");
        }
        if (outOffset + blockBytes > out.length) {
            ErrorLogger.log("crypto.E-124", true);
            throw new CryptoException("crypto.E-124");
        }
        processBlock(in, inOffset, out, outOffset, false);
        return 0;
    }

    // Set the key to be used
    @Override
    public void setKey(byte[] key) throws CryptoException {
        // Invalid keys are thrown without logging, unlike the checks in the block methods.
        if (key == null || (key.length != 16 && key.length != 24 && key.length != 32)) {
            throw new CryptoException("LEA key must be 16, 24 or 32 bytes");
        }
        // A rejected key leaves any earlier schedule in place, since the throw comes before this
        // assignment.
        this.roundKeys = key.length == keyBytes ? expandKey(key) : expandLongKey(key);
    }

    // return the block cipher algorithm name
    @Override
    public String getAlgorithmName() {
        return "LEA";
    }

    // Return the block size of the block cipher algorithm in bytes.
    @Override
    public int getBlockSize() {
        return blockBytes;
    }
}
