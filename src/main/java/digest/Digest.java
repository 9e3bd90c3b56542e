package digest;

import app.exception.CryptoException;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digest chosen by algorithm id, over java.security.MessageDigest. Id 2209 hands the data
 * back as it is (no hashing).
 */
public class Digest {

    public static final int RAW = 2209;

    private final int id;
    private final String name;
    private final int blockSize;
    private MessageDigest md = null;
    private final ByteArrayOutputStream raw = new ByteArrayOutputStream();

    public Digest(int id) throws CryptoException {
        this.id = id;
        switch (id) {
            case RAW: name = "RAW"; blockSize = 0; break;
            case 2210: name = "MD2"; blockSize = 16; break;
            case 2220: name = "MD5"; blockSize = 64; break;
            case 2240: name = "SHA-1"; blockSize = 64; break;
            case 2250: name = "SHA-224"; blockSize = 64; break;
            case 2260: name = "SHA-256"; blockSize = 64; break;
            case 2270: name = "SHA-384"; blockSize = 128; break;
            case 2280: name = "SHA-512"; blockSize = 128; break;
            default: throw new CryptoException("unknown digest id " + id);
        }
        if (id != RAW) {
            try {
                md = MessageDigest.getInstance(name);
            } catch (NoSuchAlgorithmException e) {
                throw new CryptoException(name, e);
            }
        }
    }

    public int getId() {
        return id;
    }

    public int getAlgorithm() {
        return id;
    }

    public String getAlgorithmName() {
        return name;
    }

    /** Output length in bytes (0 for the raw digest). */
    public int getDigestSize() {
        return md == null ? 0 : md.getDigestLength();
    }

    public int getDigestLength() {
        return getDigestSize();
    }

    /** Internal block length of the hash in bytes. */
    public int getBlockSize() {
        return blockSize;
    }

    public void update(byte in) {
        if (md == null) {
            raw.write(in);
        } else {
            md.update(in);
        }
    }

    public void update(byte[] in, int offset, int len) {
        if (md == null) {
            raw.write(in, offset, len);
        } else {
            md.update(in, offset, len);
        }
    }

    /** Writes the digest at outOffset, resets, and returns its length. */
    public int doFinal(byte[] out, int outOffset) {
        byte[] result = finish();
        System.arraycopy(result, 0, out, outOffset, result.length);
        return result.length;
    }

    public byte[] digest(byte[] in) {
        reset();
        update(in, 0, in.length);
        return finish();
    }

    public void reset() {
        raw.reset();
        if (md != null) {
            md.reset();
        }
    }

    private byte[] finish() {
        if (md != null) {
            return md.digest();
        }
        byte[] result = raw.toByteArray();
        raw.reset();
        return result;
    }
}
