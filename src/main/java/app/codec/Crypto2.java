package app.codec;

/** RSA public key context for ByteArrays: modulus and exponent as little-endian int words. */
public class Crypto2 {

    public int[] modulus;
    public int[] exponent;
    /** Number of words in the modulus. */
    public int wordCount;
}
