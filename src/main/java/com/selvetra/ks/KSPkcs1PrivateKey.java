/*
 * Reads a DER RSA private key — an outer SEQUENCE holding version, n, e, d, p, q, dP, dQ and qInv
 * — into word arrays and word counts that KSPkcs1.RSADP uses. getParam passes two side results
 * through private fields: the word count of the value, and how far the caller must move to reach
 * the next INTEGER. getKeyFromDer reads both fields straight after each call, so the fields must
 * be parsed in order and one at a time. Each value is limited to 64 words, and the array sizes set
 * at construction apply only until a key is parsed.
 */
package com.selvetra.ks;

public final class KSPkcs1PrivateKey {
    public static final int RSA_INT_SIZE = 64;
    private int headerLength;
    private int wordCount;
    public int dPWordSize;
    public int dQWordSize;
    public int dWordSize;
    public int eWordSize;
    public int nWordSize;
    public int pWordSize;
    public int qInvWordSize;
    public int qWordSize;
    public int[] n = new int[65];
    public int[] e = new int[33];
    public int[] d = new int[65];
    public int[] p = new int[33];
    public int[] q = new int[33];
    public int[] dP = new int[33];
    public int[] dQ = new int[33];
    public int[] qInv = new int[33];

    public KSPkcs1PrivateKey() {
    }

    public KSPkcs1PrivateKey(byte[] der) throws KSException {
        getKeyFromDer(der);
    }

    public void getKeyFromDer(byte[] der) throws KSException {
        if (der != null) {
            KSDerType dSEQUENCE = KSDer.dSEQUENCE(der, 0);
            int offset = 0 + dSEQUENCE.ret;
            // The outer SEQUENCE must cover the input exactly, with no trailing or missing bytes.
            if (offset + dSEQUENCE.len != der.length) {
                throw new KSException(KSCertificatePolicies.unscramble(""));
            }
            // Skip the version field
            int nOffset = offset + KSDer.dINTEGER(der, offset).ret;
            this.n = getParam(der, nOffset);
            this.nWordSize = this.wordCount;
            int eOffset = nOffset + this.headerLength;
            this.e = getParam(der, eOffset);
            this.eWordSize = this.wordCount;
            int dOffset = eOffset + this.headerLength;
            this.d = getParam(der, dOffset);
            this.dWordSize = this.wordCount;
            int pOffset = dOffset + this.headerLength;
            this.p = getParam(der, pOffset);
            this.pWordSize = this.wordCount;
            int qOffset = pOffset + this.headerLength;
            this.q = getParam(der, qOffset);
            this.qWordSize = this.wordCount;
            int dPOffset = qOffset + this.headerLength;
            this.dP = getParam(der, dPOffset);
            this.dPWordSize = this.wordCount;
            int dQOffset = dPOffset + this.headerLength;
            this.dQ = getParam(der, dQOffset);
            this.dQWordSize = this.wordCount;
            int qInvOffset = dQOffset + this.headerLength;
            this.qInv = getParam(der, qInvOffset);
            this.qInvWordSize = this.wordCount;
            return;
        }
        throw new KSException(KSPkcs1PublicKey.unscramble(""));
    }

    /**
     * Drops the leading zero bytes of the INTEGER content, such as DER's sign byte, then counts
     * words as ceil(significant/4). For example, 257 content bytes with one leading zero give 256
     * significant bytes, which is 64 words and still accepted. headerLength is set from
     * dINTEGER.ret and is the amount getKeyFromDer moves forward to reach the next field.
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
                throw new KSException(KSPkcs1PublicKey.unscramble("") + this.wordCount);
            }
            start++;
        }
    }
}
