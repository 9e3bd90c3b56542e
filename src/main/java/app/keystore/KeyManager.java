/*
 * Manages one Android Keystore entry, whose alias comes from
 * FingerprintAuthenticator.getKeyName(), for fingerprint-gated use: it generates either an AES key
 * or an RSA key pair under that alias, both requiring user authentication, and builds AES ciphers,
 * an RSA decrypt cipher and a signing object from it. Each keystore operation calls load(null)
 * before reading the entry, and failures are wrapped in KeyManagerException, except that
 * createSignature reports a missing alias or an unrecoverable key through
 * FingerprintAuthenticator.sendError and returns null. The AES path shares state through prefs:
 * createEncryptCipher saves the IV that createDecryptCipher later reads, so encryption has to
 * happen first.
 */
package app.keystore;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.spec.RSAKeyGenParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import app.resources.AndroidStorage;
import exception.KeyManagerException;
import fingerprint.FingerprintAuthenticator;
import report.ErrorReporter;

public class KeyManager {
    /**
     * This is static but assigned by every constructor call. The static deleteKey relies on an
     * instance having been built first.
     */
    private static KeyStore keyStore = null;
    private static String iv;
    private AndroidStorage prefs;
    /**
     * Takes the storage from FingerprintAuthenticator that later holds the AES IV; the keystore is
     * only obtained here, not loaded, so each method calls load(null) itself.
     */
    public KeyManager() throws KeyManagerException {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            prefs = FingerprintAuthenticator.getStorage();
        } catch (Exception e) {
            throw new KeyManagerException(e);
        }
    }

    /**
     * Returns true on success; any failure, including the NullPointerException from a handle that
     * no constructor has set yet, is wrapped in KeyManagerException rather than reported as false.
     */
    public static boolean deleteKey(String name) throws KeyManagerException {
        ErrorReporter.getInstance().log("[KFTC Fingerprint] " + KeyManager.class.getName() + " - deleteKey() start");
        try {
            keyStore.load(null);
            keyStore.deleteEntry(name);
            return true;
        } catch (Exception e) {
            throw new KeyManagerException(e);
        }

    }

    public Cipher createDecryptCipher() throws KeyManagerException {
        ErrorReporter.getInstance().log("[KFTC Fingerprint] " + KeyManager.class.getName() + " - cipherDecInit() start");

        Cipher defaultCipher;
        try {
            // The transformation must match the CBC block mode and PKCS7 padding that
            // generateAesKey allows for the key.
            defaultCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (Exception e) {
            throw new KeyManagerException(e);
        }

        try {

            keyStore.load(null);

            // Both generators use the same alias, so if it holds an RSA key this cast fails with
            // ClassCastException, which is wrapped like any other error.
            SecretKey secretKey = (SecretKey) keyStore.getKey(FingerprintAuthenticator.getKeyName(), null);
            String ivKey = FingerprintAuthenticator.getIvName();
            // Reads the IV that createEncryptCipher stored under getIvName(); decoding must use
            // the same URL_SAFE flag that encoded it.
            String iv = prefs.getString(ivKey, "");

            defaultCipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(Base64.decode(iv, Base64.URL_SAFE)));
            return defaultCipher;

        } catch (Exception e) {
            e.printStackTrace();
            throw new KeyManagerException(e);
        }

    }

    public Cipher createEncryptCipher() throws KeyManagerException {

        ErrorReporter.getInstance().log("[KFTC Fingerprint] " + KeyManager.class.getName() + " - cipherEncInit() start");
        Cipher defaultCipher;
        try {
            defaultCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (Exception e) {
            throw new KeyManagerException(e);
        }

        try {
            keyStore.load(null);

            SecretKey secretKey = (SecretKey) keyStore.getKey(FingerprintAuthenticator.getKeyName(), null);
            // No IV is passed, so the provider generates one; it has to be read back and saved, or
            // the ciphertext could not be decrypted later.
            defaultCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            iv = Base64.encodeToString(defaultCipher.getIV(), Base64.URL_SAFE);
            String ivKey = FingerprintAuthenticator.getIvName();
            // Each call overwrites the saved IV, so createDecryptCipher can only decrypt data from
            // the most recent encrypt cipher.
            prefs.putString(ivKey, iv);

            return defaultCipher;

        } catch (Exception e) {
            throw new KeyManagerException(e);
        }

    }

    /*
   * Private key 를 이용하여 복호화 하기 위한 cipher 객체를 생성 한다.
   * */
    public Cipher createRsaDecryptCipher() throws KeyManagerException {
        ErrorReporter.getInstance().log("[KFTC Fingerprint] " + KeyManager.class.getName() + " - cipherDecInit() start");

        Cipher defaultCipher;
        try {
            // OAEP is the only encryption padding generateRsaKeyPair allows for the pair.
            defaultCipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
        } catch (Exception e) {
            throw new KeyManagerException(e);
        }

        try {

            keyStore.load(null);

            // AndroidKeyStore entries take no password, hence null.
            PrivateKey entry = (PrivateKey) keyStore.getKey(FingerprintAuthenticator.getKeyName(), null);

            defaultCipher.init(Cipher.DECRYPT_MODE, entry);
            return defaultCipher;

        } catch (Exception e) {
            throw new KeyManagerException(e);
        }

    }

    public void generateAesKey() throws KeyManagerException {

        ErrorReporter.getInstance().log("[KFTC Fingerprint] " + KeyManager.class.getName() + " - generateKey() start");
        try {

            KeyGenerator keyGenerator;
            keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            keyStore.load(null);
            // Requiring user authentication with no validity period set means each cipher built
            // from this key has to be authorised by the user, for example through a fingerprint
            // prompt, before it can process data.
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(FingerprintAuthenticator.getKeyName(),
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());
            keyGenerator.generateKey();

        } catch (Exception e) {
            throw new KeyManagerException(e);
        }

    }


    /* RSA Key Pair 생성
     * */
    public void generateRsaKeyPair() throws KeyManagerException {

        ErrorReporter.getInstance().log("[KFTC Fingerprint] " + KeyManager.class.getName() + " - generateKey() start");


        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            keyStore.load(null);

            // A 2048-bit modulus with public exponent 65537 (F4); the listed digests and paddings
            // fix which transformations can use the key later, such as OAEP in
            // createRsaDecryptCipher and SHA256 with PSS in createSignature.
            KeyGenParameterSpec.Builder parameterBuilder = new KeyGenParameterSpec.Builder(FingerprintAuthenticator.getKeyName(),
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512, KeyProperties.DIGEST_SHA1)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                    .setUserAuthenticationRequired(true);
            // setInvalidatedByBiometricEnrollment exists from API 24, so it is only called above M
            // (API 23); there, enrolling a new fingerprint makes the key unusable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                parameterBuilder.setInvalidatedByBiometricEnrollment(true);
            }
            keyPairGenerator.initialize(parameterBuilder.build());

            keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            throw new KeyManagerException(e);
        }

    }


    /*
     * Public key를 추출한다.
     * */

    public PublicKey getPublicKey() throws KeyManagerException {
        try {
            keyStore.load(null);
            // The keystore exposes the public half only through the certificate stored with the
            // alias; a missing alias gives a null certificate, and the resulting
            // NullPointerException is wrapped.
            return keyStore.getCertificate(FingerprintAuthenticator.getKeyName()).getPublicKey();
        } catch (Exception e) {
            throw new KeyManagerException(e);
        }

    }

    /*
     * 서명을 위한 signature 객체 생성
     * */
    public Signature createSignature() throws KeyManagerException {
        Signature signature = null;
        try {
            keyStore.load(null);
            // A missing alias is reported with code 306, and null is returned instead of throwing.
            if (keyStore.containsAlias(FingerprintAuthenticator.getKeyName())) {
                PublicKey publicKey = keyStore.getCertificate(FingerprintAuthenticator.getKeyName()).getPublicKey();
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(FingerprintAuthenticator.getKeyName(), null);

                ErrorReporter.getInstance().log("privateKey.getAlgorithm() : " + privateKey.getAlgorithm());
                ErrorReporter.getInstance().log("privateKey.getFormat() : " + privateKey.getFormat());
                KeyPair keyPair = new KeyPair(publicKey, privateKey);
                // The algorithm name pairs the SHA256 digest with the PSS padding that
                // generateRsaKeyPair allows; because the key requires authentication, the user
                // must authenticate before sign() can run.
                signature = Signature.getInstance("SHA256withRSA/PSS");

                ErrorReporter.getInstance().log("signature.getProvider() : " + signature.getProvider());
                signature.initSign(keyPair.getPrivate());
            } else {
                FingerprintAuthenticator.sendError("306", null, null);

                return null;
            }


        } catch (UnrecoverableKeyException e) {
            FingerprintAuthenticator.sendError("301", null, null);
        } catch (Exception e) {
            // Retry with the AndroidKeyStoreBCWorkaround provider
            try {
                // The retry repeats the whole lookup, so a missing alias still returns null with
                // code 306; only a second failure escapes as KeyManagerException.
                keyStore.load(null);
                if (keyStore.containsAlias(FingerprintAuthenticator.getKeyName())) {
                    PublicKey publicKey = keyStore.getCertificate(FingerprintAuthenticator.getKeyName()).getPublicKey();
                    PrivateKey privateKey = (PrivateKey) keyStore.getKey(FingerprintAuthenticator.getKeyName(), null);

                    ErrorReporter.getInstance().log("privateKey.getAlgorithm() : " + privateKey.getAlgorithm());
                    ErrorReporter.getInstance().log("privateKey.getFormat() : " + privateKey.getFormat());
                    KeyPair keyPair = new KeyPair(publicKey, privateKey);
                    signature = Signature.getInstance("SHA256withRSA/PSS", "AndroidKeyStoreBCWorkaround");

                    ErrorReporter.getInstance().log("signature.getProvider() : " + signature.getProvider());
                    signature.initSign(keyPair.getPrivate());
                } else {
                    FingerprintAuthenticator.sendError("306", null, null);

                    return null;
                }
            } catch (Exception e2) {
                throw new KeyManagerException(e2);
            }

        }
        // Null when a branch reported an error through sendError, otherwise a Signature already
        // initialised with the private key.
        return signature;
    }

    /**
     * Deletes the key under FingerprintAuthenticator.getKeyName() and the IV stored for it, then
     * makes the new RSA pair that registration (rsaDecrypt) and rsaSign use.
     */
    public void resetKey() throws KeyManagerException {
        deleteKey(FingerprintAuthenticator.getKeyName());
        // The IV belongs to the key just deleted, so it is removed before the new pair is
        // generated.
        prefs.remove(FingerprintAuthenticator.getIvName());
        generateRsaKeyPair();
    }
}
