package parameters;

import digest.Digest;

/** RSA signature settings: scheme (2751 PSS, 2752 PKCS#1 v1.5) and digest; the PSS salt is as long as the digest. */
public class SignatureParameters implements CipherParameters {

    private int scheme = 0;
    private Digest digest = null;

    public void setSignType(int scheme) {
        this.scheme = scheme;
    }

    public int getScheme() {
        return scheme;
    }

    public void setDigest(Digest digest) {
        this.digest = digest;
    }

    public Digest getDigest() {
        return digest;
    }

    public int getSaltLength() {
        return digest == null ? 0 : digest.getDigestSize();
    }
}
