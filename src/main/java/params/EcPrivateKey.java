package params;

import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import selftest.AsymmetricKey;

/** ECDSA private key (scalar s on the curve of params) as the signature services take it. */
public class EcPrivateKey implements ECPrivateKey, AsymmetricKey {

    private final BigInteger s;
    private final ECParameterSpec params;

    public EcPrivateKey(BigInteger s, ECParameterSpec params) {
        this.s = s;
        this.params = params;
    }

    @Override
    public BigInteger getS() {
        return s;
    }

    @Override
    public ECParameterSpec getParams() {
        return params;
    }

    @Override
    public String getAlgorithm() {
        return "EC";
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
