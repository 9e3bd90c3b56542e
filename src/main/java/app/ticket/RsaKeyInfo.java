package app.ticket;

/**
 * Holds key parts as strings; isValid requires both to be non-empty.
 */
public class RsaKeyInfo {
    public String publicKey;
    public String privateKey;

    public RsaKeyInfo(String pub, String priv) {
        this.publicKey = pub;
        // falls back to the hex value 010001 (65537) when none is given
        this.privateKey = (priv != null) ? priv : "010001";
    }

    public boolean isValid() {
        if (this.publicKey == null || this.publicKey.length() <= 0) {
            return false;
        }
        // After the constructor privateKey is never null, so only an explicit empty string or
        // later null assignment fails here.
        if (this.privateKey == null || this.privateKey.length() <= 0) {
            return false;
        }
        return true;
    }
}
