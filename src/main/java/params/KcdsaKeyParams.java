package params;

import app.exception.CryptoException;
import digest.Digest;
import java.math.BigInteger;
import parameters.CipherParameters;

/**
 * KCDSA signing settings: the hash (SHA-224 unless given) and optional fixed random values E and
 * F; when they are null the signer picks them at random.
 */
public class KcdsaKeyParams implements CipherParameters {

    private Digest digest;
    private BigInteger randomE = null;
    private BigInteger randomF = null;

    public KcdsaKeyParams() throws CryptoException {
        this(new Digest(2250));
    }

    public KcdsaKeyParams(Digest digest) {
        this.digest = digest;
    }

    public Digest getDigest() {
        return digest;
    }

    public BigInteger getRandomE() {
        return randomE;
    }

    public BigInteger getRandomF() {
        return randomF;
    }
}
