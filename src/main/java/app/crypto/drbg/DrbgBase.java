package app.crypto.drbg;

import app.exception.CryptoException;
import app.hex.HexEncoder;
import digest.Digest;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

/**
 * Shared state of the SP 800-90A DRBGs: the digest, the reseed counter and interval, the
 * prediction-resistance flag and the entropy source. Entropy comes from the inputs given to
 * setParameters, in turn, and from SecureRandom once they run out.
 */
abstract class DrbgBase implements DrbgEngine {

    protected long reseedCounter = 0;
    protected long reseedInterval = 1L << 48;
    protected boolean predictionResistance = false;

    private final Digest digest;
    private String[] entropyInputs = null;
    private int nextEntropy = 0;

    protected DrbgBase(Digest digest) {
        this.digest = digest;
    }

    protected abstract int instantiate(byte[] nonce, byte[] perstr, boolean withPredictionResistance)
            throws CryptoException;

    protected abstract int reseed(byte[] pabuf) throws CryptoException;

    protected abstract byte[] generateWithAdditionalInput(byte[] addlnInput, int bitLen)
            throws CryptoException;

    /** Instantiates, generates once, reseeds unless prediction resistance is asked, and returns a second generation. */
    @Override
    public byte[] generate(String entropy, String nonce, boolean reqPredictionResistance,
            String[] addlnInput, String pabuf, int bitLength) throws CryptoException {
        instantiate(hex(entropy), hex(nonce), reqPredictionResistance);
        generateWithAdditionalInput(hex(addlnInput[0]), bitLength);
        if (!reqPredictionResistance) {
            reseed(hex(pabuf));
        }
        return generateWithAdditionalInput(hex(addlnInput[1]), bitLength);
    }

    @Override
    public void setParameters(String[] parameters) {
        entropyInputs = parameters;
        nextEntropy = 0;
    }

    protected String getDigestName() {
        return digest.getAlgorithmName();
    }

    protected Digest getDigest() {
        return digest;
    }

    protected byte[] hash(byte[] data) {
        return digest.digest(data);
    }

    /** entropy || nonce || personalization string. */
    protected byte[] createSeedMaterial(byte[] nonce, byte[] perstr, boolean withPredictionResistance) {
        predictionResistance = withPredictionResistance;
        return concat(nextEntropy(), nonce, perstr);
    }

    /** prefix || entropy || additional input. */
    protected byte[] createReseedMaterial(byte[] prefix, byte[] additional) {
        return concat(prefix, nextEntropy(), additional);
    }

    private byte[] nextEntropy() {
        if (entropyInputs != null && nextEntropy < entropyInputs.length
                && entropyInputs[nextEntropy] != null) {
            return HexEncoder.decode(entropyInputs[nextEntropy++]);
        }
        byte[] fresh = new byte[Math.max(digest.getDigestSize(), 32)];
        new SecureRandom().nextBytes(fresh);
        return fresh;
    }

    private static byte[] hex(String s) {
        return (s == null || s.equals("")) ? null : HexEncoder.decode(s);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) {
                bos.write(part, 0, part.length);
            }
        }
        return bos.toByteArray();
    }
}
