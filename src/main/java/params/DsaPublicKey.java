package params;

import java.math.BigInteger;
import java.security.PublicKey;
import selftest.AsymmetricKey;

/** KCDSA/DSA public key: y with its domain parameters. */
public class DsaPublicKey implements PublicKey, AsymmetricKey {

    private final BigInteger y;
    private final DsaParams params;

    public DsaPublicKey(BigInteger y, DsaParams params) {
        this.y = y;
        this.params = params;
    }

    public BigInteger getY() {
        return y;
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
