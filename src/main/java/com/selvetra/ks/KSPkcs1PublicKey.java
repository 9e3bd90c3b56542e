/*
 * Reads a DER RSA public key, a SEQUENCE of n then e, into word arrays using the same getParam
 * side-result fields as the private key: after each call, the word count and the size of the field
 * just read are left in private fields. Only n's word size is kept; RSAEP takes e's size from its
 * array length. The class also provides the static string unscrambler that the package uses to
 * build its exception messages.
 */
package com.selvetra.ks;

public final class KSPkcs1PublicKey {
    public static final int RSA_INT_SIZE = 64;
    private int headerLength;
    private int wordCount;
    public int nWordSize;
    public int[] n = new int[65];
    public int[] e = new int[33];

    public KSPkcs1PublicKey() {
    }

    public KSPkcs1PublicKey(byte[] der) throws KSException {
        getKeyFromDer(der);
    }

    // Decodes a string by XOR-ing its characters alternately with two keys.
    public static String unscramble(String str) {
        // The loop starts at the last character and moves left two characters at a time. It XORs
        // the last character of each pair with '2' and the one before with '\n', so for length 3
        // the order is '2', '\n', '2', and which key falls on index 0 depends on the length
        // parity.
        int length = str.length();
        char[] chars = new char[length];
        int index = length - 1;
        while (index >= 0) {
            char charAt = str.charAt(index);
            int previous = index - 1;
            chars[index] = (char) (charAt ^ '2');
            if (previous < 0) {
                break;
            }
            index = previous - 1;
            chars[previous] = (char) (str.charAt(previous) ^ '\n');
        }
        return new String(chars);
    }

    public static String decodeString(String str) {
        return unscramble(str);
    }

    /**
     * Only nWordSize is stored; e keeps the exact length OS2IP gave it, which RSAEP uses as e's
     * word count.
     */
    public void getKeyFromDer(byte[] der) throws KSException {
        if (der != null) {
            KSDerType dSEQUENCE = KSDer.dSEQUENCE(der, 0);
            int offset = 0 + dSEQUENCE.ret;
            if (offset + dSEQUENCE.len != der.length) {
                throw new KSException(unscramble(""));
            }
            this.n = getParam(der, offset);
            this.nWordSize = this.wordCount;
            this.e = getParam(der, offset + this.headerLength);
            return;
        }
        throw new KSException(KSCertificatePolicies.unscramble(""));
    }

    /**
     * Works the same way as the private key's getParam: leading zero bytes are dropped, values
     * wider than 64 words are rejected, and wordCount and headerLength are left for the caller to
     * read before the next call.
     */
    public int[] getParam(byte[] der, int offset) throws KSException {
        KSDerType dINTEGER = KSDer.dINTEGER(der, offset);
        int end = offset + dINTEGER.ret;
        int start = 0;
        while (true) {
            byte[] value = dINTEGER.dest;
            if (value[start] != 0) {
                int significant = dINTEGER.len - start;
                this.wordCount = (significant + 3) / 4;
                if (this.wordCount <= 64) {
                    this.headerLength = end - offset;
                    return KSPkcs1.OS2IP(value, start);
                }
                throw new KSException(unscramble("") + this.wordCount);
            }
            start++;
        }
    }
}
