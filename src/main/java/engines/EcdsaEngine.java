package engines;

import app.exception.CryptoException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import params.EcSigningParams;
import selftest.AsymmetricKey;

/**
 * ECDSA over prime curves: init with EcSigningParams (an EC private key and its random source) to
 * sign, or with an EC public key to verify. The curve arithmetic is bcprov's.
 */
public class EcdsaEngine {

    private final ECDSASigner signer = new ECDSASigner();

    public void init(boolean forSigning, AsymmetricKey param) throws CryptoException {
        try {
            if (forSigning) {
                EcSigningParams signing = (EcSigningParams) param;
                signer.init(true, new ParametersWithRandom(
                        ECUtil.generatePrivateKeyParameter((PrivateKey) signing.getKey()),
                        signing.getRandom()));
            } else {
                signer.init(false, ECUtil.generatePublicKeyParameter((PublicKey) param));
            }
        } catch (InvalidKeyException | ClassCastException e) {
            throw new CryptoException("not an EC key", e);
        }
    }

    public BigInteger[] generateSignature(byte[] messageDigest) {
        return signer.generateSignature(messageDigest);
    }

    public boolean verifySignature(byte[] messageDigest, BigInteger r, BigInteger s) {
        return signer.verifySignature(messageDigest, r, s);
    }
}
