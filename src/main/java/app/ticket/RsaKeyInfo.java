/*
 * Holds an RSA public and private value as strings, plus their decoded bytes in modulus and
 * exponent when they are even-length hex.
 */
package app.ticket;

public class RsaKeyInfo {
    public String publicKey;
    public String privateKey;
    public byte[] modulus;
    public byte[] exponent;

    public RsaKeyInfo(String pub, String priv) {
        this.publicKey = pub;
        // falls back to the hex value 010001 (65537) when none is given
        this.privateKey = (priv != null) ? priv : "010001";
        this.modulus = hexBytes(this.publicKey);
        this.exponent = hexBytes(this.privateKey);
    }

    // the key parts as bytes, where they are hex strings
    private static byte[] hexBytes(String hex) {
        // Odd length or any non-hex character gives null instead of bytes.
        if (hex == null || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair of characters becomes one byte; for example "0aFF" gives 0x0A and then
            // 0xFF, which is -1 as a signed byte.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * Checks only that both strings are non-empty, not that they decoded to bytes.
     */
    public boolean isValid() {
        if (this.publicKey == null || this.publicKey.length() <= 0) {
            return false;
        }
        if (this.privateKey == null || this.privateKey.length() <= 0) {
            return false;
        }
        return true;
    }
}
