package app.codec;

import java.math.BigInteger;

/** Big-number arithmetic on little-endian int word arrays (word 0 is the least significant). */
public class MontgomeryMath {

    /** Byte length of the number held in the first wordCount words. */
    public static int keyByteLength(int[] number, int wordCount) {
        return (toBig(number, wordCount).bitLength() + 7) / 8;
    }

    /** base^exp mod modulus, as modLen words. */
    public int[] modPow(int[] base, int baseLen, int[] exp, int expLen, int[] modulus, int modLen) {
        BigInteger r = toBig(base, baseLen).modPow(toBig(exp, expLen), toBig(modulus, modLen));
        int[] out = new int[modLen];
        for (int i = 0; i < modLen; i++) {
            out[i] = r.shiftRight(32 * i).intValue();
        }
        return out;
    }

    private static BigInteger toBig(int[] words, int len) {
        BigInteger r = BigInteger.ZERO;
        for (int i = len - 1; i >= 0; i--) {
            r = r.shiftLeft(32).or(BigInteger.valueOf(words[i] & 0xffffffffL));
        }
        return r;
    }
}
