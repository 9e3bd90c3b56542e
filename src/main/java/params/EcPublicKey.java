package params;

import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import selftest.AsymmetricKey;

/** ECDSA public key (point w on the curve of params) as the signature services take it. */
public class EcPublicKey implements ECPublicKey, AsymmetricKey {

    private final ECPoint w;
    private final ECParameterSpec params;

    public EcPublicKey(ECPoint w, ECParameterSpec params) {
        this.w = w;
        this.params = params;
    }

    @Override
    public ECPoint getW() {
        return w;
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
