package parameters;

import digest.Digest;

/** RSA encryption settings: padding (2651 OAEP, 2652 PKCS#1 v1.5), OAEP digest and label. */
public class EncryptionParameters implements CipherParameters {

    private int padding = 0;
    private Digest digest = null;
    private byte[] label = null;

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getMode() {
        return padding;
    }

    public void setDigest(Digest digest) {
        this.digest = digest;
    }

    public Digest getDigest() {
        return digest;
    }

    public byte[] getLabel() {
        return label;
    }
}
