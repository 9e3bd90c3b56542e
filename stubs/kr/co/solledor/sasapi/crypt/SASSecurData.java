package kr.co.solledor.sasapi.crypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the scraping SDK's secure-data wrapper: encrypts a secret under the key set with
 * {@link #setSecureKey} (AES-128/CBC keyed by the key's SHA-256) and hands it back in Base64.
 */
public class SASSecurData {

    private static String secureKey;

    public static void setSecureKey(String key) {
        secureKey = key;
    }

    public String sasEncSecureData(byte[] data) {
        if (secureKey == null) {
            throw new IllegalStateException("secure key not set");
        }
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(secureKey.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
