package kcdsa;

import app.exception.CryptoException;
import digest.Digest;

/**
 * Keyed-hash signer (HMAC, FIPS 198-1) over the given digest; the tag is cut to the asked length
 * (its leftmost bytes).
 */
public class KcdsaSigner {

    private final Digest digest;

    public KcdsaSigner(Digest digest) {
        this.digest = digest;
    }

    public byte[] sign(byte[] key, byte[] input, int outLen) throws CryptoException {
        int blockSize = digest.getBlockSize();
        int size = digest.getDigestSize();
        if (blockSize == 0 || outLen < 0 || outLen > size) {
            throw new CryptoException("crypto.E-003", "HMAC output length " + outLen);
        }
        byte[] k0 = new byte[blockSize];
        byte[] k = key.length > blockSize ? digest.digest(key) : key;
        System.arraycopy(k, 0, k0, 0, k.length);
        byte[] pad = new byte[blockSize];
        for (int i = 0; i < blockSize; i++) {
            pad[i] = (byte) (k0[i] ^ 0x36);
        }
        digest.reset();
        digest.update(pad, 0, blockSize);
        digest.update(input, 0, input.length);
        byte[] inner = new byte[size];
        digest.doFinal(inner, 0);
        for (int i = 0; i < blockSize; i++) {
            pad[i] = (byte) (k0[i] ^ 0x5c);
        }
        digest.update(pad, 0, blockSize);
        digest.update(inner, 0, size);
        byte[] mac = new byte[size];
        digest.doFinal(mac, 0);
        byte[] out = new byte[outLen];
        System.arraycopy(mac, 0, out, 0, outLen);
        return out;
    }

    public String getAlgorithmName() {
        return "HMAC-" + digest.getAlgorithmName();
    }
}
