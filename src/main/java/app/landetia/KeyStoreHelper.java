/*
 * Manages Android Keystore keys under three fixed aliases: an RSA pair read under OLD_ALIAS, an
 * AES secret key under SECRET_ALIAS, and an RSA pair generated and read under KEYPAIR_ALIAS. The
 * static keyStore is shared by every method except hasKey, so initKeyStore must run before the
 * other lookups and deletions. Failures are logged through ErrorLogger and become null or false
 * results instead of exceptions. Secret-key and key-pair lookups generate the key when it is
 * missing.
 */
package app.landetia;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAKeyGenParameterSpec;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import logging.ErrorLogger;

public class KeyStoreHelper {
    private static final String SECRET_ALIAS = "com.seltavel.landetia.secretkey";
    private static final String OLD_ALIAS = "com.seltavel.landetia";
    /**
     * Not static, unlike the other aliases, which is why the key-pair methods need an instance.
     */
    private final String KEYPAIR_ALIAS = "com.seltavel.landetia.keypair";
    /**
     * Null until initKeyStore succeeds; shared by all instances.
     */
    private static KeyStore keyStore;
    private static final String PROVIDER = "AndroidKeyStore";

    /**
     * Generates a 2048-bit RSA pair with public exponent F4 (65537) inside the keystore for
     * encryption and decryption with PKCS#1 padding, ECB and the listed digests; generating under
     * KEYPAIR_ALIAS also stores it there. Returns null if generation fails.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private KeyPair createKeyPair() {
        KeyPair result = null;
        try {
            final KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, PROVIDER);
            keyPairGenerator.initialize(
                    new KeyGenParameterSpec.Builder(KEYPAIR_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))
                            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512, KeyProperties.DIGEST_SHA384)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                            .build()
            );
            result = keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            ErrorLogger.log(e.getMessage());
        }
        return result;
    }

    /**
     * Deletes OLD_ALIAS and then SECRET_ALIAS; if the first deletion throws, the second is
     * skipped, and KEYPAIR_ALIAS is left as it is.
     */
    public static void deleteKeys() {
        try {
            keyStore.deleteEntry(OLD_ALIAS);
            keyStore.deleteEntry(SECRET_ALIAS);

        } catch (KeyStoreException e) {
            ErrorLogger.log("키삭제 실패" + e.toString());
        }
    }

    public static void deleteOldKey() {
        try {
            keyStore.deleteEntry(OLD_ALIAS);
        } catch (KeyStoreException e) {
            ErrorLogger.log("old alis 삭제 실패" + e.toString());
        }
    }

    /**
     * getKey returns null when the alias holds no entry, so a missing key and a failure both give
     * null.
     */
    public static PrivateKey getPrivateKey() {
        PrivateKey key = null;
        try {
            key = (PrivateKey)keyStore.getKey(OLD_ALIAS, null);
        } catch (Exception e) {
            ErrorLogger.log("key 가져오기 실패" + e.toString());
        }
        return key;
    }

    /**
     * getCertificate returns null for an absent alias, and the resulting exception is caught, so
     * the result is null.
     */
    public static PublicKey getPublicKey() {
        PublicKey publicKey = null;
        try {
            publicKey = keyStore.getCertificate(OLD_ALIAS).getPublicKey();
        } catch (Exception e) {
            ErrorLogger.log("public key 가져오기 실패" + e.toString());
        }
        return publicKey;
    }

    /**
     * Returns the stored AES key, or creates one with createSecretKey when none exists; any
     * failure yields null.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static SecretKey getSecretKey() {
        SecretKey key = null;
        try {
            key = (SecretKey) keyStore.getKey(SECRET_ALIAS, null);
            if (key == null) {
                key = createSecretKey();
            }
        }catch(Exception e) {
            ErrorLogger.log("##### START LANDETIA ERROR #####");
            ErrorLogger.log("failed to get secret key");
            ErrorLogger.log(e.toString());
            ErrorLogger.log("##### END LANDETIA ERROR #####");
        }
        return key;
    }

    /**
     * Opens its own keystore instance, so it works before initKeyStore and leaves the shared field
     * unchanged.
     */
    public static boolean hasKey() {
        boolean result = false;
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER);
            keyStore.load(null);
            result = keyStore.containsAlias(OLD_ALIAS);
        } catch(Exception e) {
            ErrorLogger.log(e.getMessage());
        }
        return result;
    }

    public static boolean isInitialized() {
        return keyStore != null;
    }

    /**
     * Calls after a successful init do nothing. If getInstance fails, keyStore stays null and a
     * later call tries again.
     */
    public static void initKeyStore() {
        try {
            if(keyStore == null) {
                keyStore = KeyStore.getInstance(PROVIDER);
                keyStore.load(null);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e.toString());
        }
    }

    /**
     * The AES key works with CBC and PKCS#7 padding and can be used only after the user
     * authenticates; generateKey stores it under SECRET_ALIAS. Returns null on failure.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static SecretKey createSecretKey() {
        SecretKey key = null;
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
            keyGenerator.init(new KeyGenParameterSpec.Builder(SECRET_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            key = keyGenerator.generateKey();

        } catch (Exception e) {
            ErrorLogger.log("##### START LANDETIA ERROR #####");
            ErrorLogger.log("failed to set secret key");
            ErrorLogger.log(e.toString());
            ErrorLogger.log("##### END LANDETIA ERROR #####");
        }
        return key;
    }

    public PrivateKey getKeyPairPrivate() {
        PrivateKey key = null;
        try {
            key = (PrivateKey)keyStore.getKey(KEYPAIR_ALIAS, null);
        } catch (Exception e) {
            ErrorLogger.log( e.getMessage());
        }
        return key;
    }

    /**
     * A missing certificate raises an exception here, and the catch then generates a new pair
     * under KEYPAIR_ALIAS and returns its public key.
     */
    public PublicKey getKeyPairPublic() {
        PublicKey publicKey = null;
        try {
            publicKey = keyStore.getCertificate(KEYPAIR_ALIAS).getPublicKey();
        } catch (Exception e) {
            publicKey = createKeyPair().getPublic();
        }
        return publicKey;
    }
}
