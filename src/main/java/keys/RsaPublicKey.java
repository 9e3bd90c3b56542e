package keys;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;
import selftest.AsymmetricKey;

/** RSA public key (n, e). */
public class RsaPublicKey implements RSAPublicKey, AsymmetricKey {

    private final BigInteger n;
    private final BigInteger e;

    public RsaPublicKey(BigInteger n, BigInteger e) {
        this.n = n;
        this.e = e;
    }

    @Override
    public BigInteger getModulus() {
        return n;
    }

    @Override
    public BigInteger getPublicExponent() {
        return e;
    }

    @Override
    public String getAlgorithm() {
        return "RSA";
    }

    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }
}
