package app.crypto.drbg;

import app.exception.CryptoException;
import digest.Digest;
import java.util.Arrays;
import kcdsa.KcdsaSigner;

/** HMAC_DRBG of SP 800-90A (10.1.2) over the given digest. */
class HmacDrbg extends DrbgBase {

    private final KcdsaSigner hmac;
    private byte[] key = null;
    private byte[] value = null;

    public HmacDrbg(Digest digest) {
        super(digest);
        hmac = new KcdsaSigner(digest);
    }

    private byte[] mac(byte[] k, byte[]... parts) throws CryptoException {
        int len = 0;
        for (byte[] p : parts) {
            len += p == null ? 0 : p.length;
        }
        byte[] data = new byte[len];
        int off = 0;
        for (byte[] p : parts) {
            if (p != null) {
                System.arraycopy(p, 0, data, off, p.length);
                off += p.length;
            }
        }
        return hmac.sign(k, data, getDigest().getDigestSize());
    }

    private void update(byte[] provided) throws CryptoException {
        key = mac(key, value, new byte[] {0x00}, provided);
        value = mac(key, value);
        if (provided == null || provided.length == 0) {
            return;
        }
        key = mac(key, value, new byte[] {0x01}, provided);
        value = mac(key, value);
    }

    @Override
    protected int instantiate(byte[] nonce, byte[] perstr, boolean withPredictionResistance)
            throws CryptoException {
        byte[] seed = createSeedMaterial(nonce, perstr, withPredictionResistance);
        int size = getDigest().getDigestSize();
        key = new byte[size];
        value = new byte[size];
        Arrays.fill(value, (byte) 0x01);
        update(seed);
        reseedCounter = 1;
        return 0;
    }

    @Override
    protected int reseed(byte[] pabuf) throws CryptoException {
        update(createReseedMaterial(null, pabuf));
        reseedCounter = 1;
        return 0;
    }

    @Override
    protected byte[] generateWithAdditionalInput(byte[] addlnInput, int bitLen) throws CryptoException {
        if (reseedCounter > reseedInterval || predictionResistance) {
            reseed(addlnInput);
            addlnInput = null;
        }
        if (addlnInput != null) {
            update(addlnInput);
        }
        byte[] out = new byte[(bitLen + 7) / 8];
        int off = 0;
        while (off < out.length) {
            value = mac(key, value);
            int n = Math.min(value.length, out.length - off);
            System.arraycopy(value, 0, out, off, n);
            off += n;
        }
        update(addlnInput);
        reseedCounter++;
        return out;
    }
}
