/*
 * Builds AES/CBC ciphers from the keystore secret key and keeps the IV needed for decryption in
 * PinRepository, RSA-encrypted with the key pair and Base64-encoded under one fixed name.
 * getEncryptCipher lets the cipher pick a fresh IV and saves it. getDecryptCipher reads that IV
 * back, so it must follow an encrypt call and works only while the stored IV is the one that was
 * used to encrypt the data. Both return null when there is no secret key or when any step fails.
 */
package app.landetia;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import logging.ErrorLogger;

public class CipherProvider {

    private Cipher rsaCipher(int purpose) throws Exception {
        KeyStoreHelper keyStoreHelper = new KeyStoreHelper();

        Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Any other purpose returns the cipher uninitialized.
        if (purpose == Cipher.ENCRYPT_MODE) {
            rsaCipher.init(Cipher.ENCRYPT_MODE, keyStoreHelper.getKeyPairPublic());
        } else if (purpose == Cipher.DECRYPT_MODE) {
            rsaCipher.init(Cipher.DECRYPT_MODE, keyStoreHelper.getKeyPairPrivate());
        }
        return rsaCipher;
    }

    private byte[] loadIv(Context context) throws Exception {
        final PinRepository repo = new PinRepository(context);
        // Reverses saveIv: Base64 decoding with the same NO_WRAP flag, then RSA decryption with
        // the private key.
        return rsaCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(repo.getKey("seltavel.LandeTia.IV", false), Base64.NO_WRAP));
    }

    private void saveIv(Context context, byte[] iv) throws Exception {
        final PinRepository repo = new PinRepository(context);
        final byte[] cipherText = rsaCipher(Cipher.ENCRYPT_MODE).doFinal(iv);
        repo.setKey("seltavel.LandeTia.IV", Base64.encodeToString(cipherText, Base64.NO_WRAP), false);
    }

    public Cipher getDecryptCipher(Context context) {
        SecretKey secretKey = KeyStoreHelper.getSecretKey();
        if (secretKey == null) {
            return null;
        }

        Cipher decCipher = null;
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
            final IvParameterSpec iv = new IvParameterSpec(loadIv(context));
            instance.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decCipher = instance;
        } catch (Exception e) {
            ErrorLogger.log("failed to get dec cipher");
        }
        return decCipher;
    }

    public Cipher getEncryptCipher(Context context) {
        SecretKey secretKey = KeyStoreHelper.getSecretKey();
        if (secretKey == null) {
            return null;
        }

        Cipher encryptCipher = null;
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is passed, so the cipher generates its own; it is read back with getIV and
            // stored before the cipher is returned.
            instance.init(Cipher.ENCRYPT_MODE, secretKey);
            saveIv(context, instance.getIV());
            encryptCipher = instance;
        } catch (Exception e) {
            ErrorLogger.log("failed to get enc cipher");
        }
        return encryptCipher;
    }
}
