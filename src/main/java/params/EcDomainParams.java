package params;

import digest.Digest;
import parameters.CipherParameters;

/** ECDSA signing settings: the digest (2209 signs the data as given) and an optional fixed seed for k. */
public class EcDomainParams implements CipherParameters {

    private final Digest digest;
    private final byte[] seed;

    public EcDomainParams(Digest digest, byte[] seed) {
        this.digest = digest;
        this.seed = seed;
    }

    public Digest getDigest() {
        return digest;
    }

    public byte[] getSeed() {
        return seed;
    }
}
