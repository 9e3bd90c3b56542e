package cryptoconfig;

/**
 * Cipher settings of the key-store helpers: AES in CBC mode with PKCS#7 padding and a fixed
 * all-zero IV (the keys are made with randomized encryption off), RSA with PKCS#1 v1.5 padding.
 */
public final class CipherConfig {

    private CipherConfig() {
    }

    public static String getAlgorithm() {
        return "AES";
    }

    public static String getKeyAlgorithm() {
        return "AES";
    }

    public static String getBlockMode() {
        return "CBC";
    }

    /** Padding name as the key store's key specs take it. */
    public static String getPadding() {
        return "PKCS7Padding";
    }

    public static String getSymmetricTransformation() {
        return "AES/CBC/PKCS5Padding";
    }

    public static String getAsymmetricTransformation() {
        return "RSA/ECB/PKCS1Padding";
    }

    public static byte[] getIv() {
        return new byte[16];
    }
}
