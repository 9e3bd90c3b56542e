package params;

import java.security.SecureRandom;
import selftest.AsymmetricKey;

/** A signing key with the random source for k. */
public class EcSigningParams implements AsymmetricKey {

    private final AsymmetricKey key;
    private final SecureRandom random;

    public EcSigningParams(AsymmetricKey key, SecureRandom random) {
        this.key = key;
        this.random = random;
    }

    public AsymmetricKey getKey() {
        return key;
    }

    public SecureRandom getRandom() {
        return random;
    }
}
