package params;

import java.math.BigInteger;
import java.security.PrivateKey;
import selftest.AsymmetricKey;

/** KCDSA/DSA private key: the secret x with its domain parameters. */
public class DsaPrivateKey implements PrivateKey, AsymmetricKey {

    private final BigInteger x;
    private final DsaParams params;

    public DsaPrivateKey(BigInteger x, DsaParams params) {
        this.x = x;
        this.params = params;
    }

    public BigInteger getX() {
        return x;
    }

    public DsaParams getParams() {
        return params;
    }

    @Override
    public String getAlgorithm() {
        return "KCDSA";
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
