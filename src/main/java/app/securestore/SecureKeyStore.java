package app.securestore;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import app.codec.HexCodec;
import error.CryptoAlgorithmException;
import errors.InvalidParameterException;

/**
 * The pattern secrets' store: AES keys in the Android key store, each opened by a password whose
 * hash is kept beside it, and hex values in private preferences.
 */
public class SecureKeyStore {

    private static final String PREFS = "pattern_secure_store";
    private static final String PASSWORD = ".pw";
    private final SharedPreferences prefs;
    private final KeyStore keyStore;

    public SecureKeyStore(Context context) throws InvalidParameterException, CryptoAlgorithmException {
        if (context == null) {
            throw new InvalidParameterException("context is null", null);
        }
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e) {
            throw new CryptoAlgorithmException(e.getMessage(), e);
        }
    }

    public SecretKey createKey(Context context, String alias, String password) throws CryptoAlgorithmException {
        try {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setRandomizedEncryptionRequired(false)
                    .build());
            SecretKey key = generator.generateKey();
            prefs.edit().putString(alias + PASSWORD, hash(password)).apply();
            return key;
        } catch (Exception e) {
            throw new CryptoAlgorithmException(e.getMessage(), e);
        }
    }

    public boolean hasEntry(String alias, String password) throws CryptoAlgorithmException {
        try {
            return keyStore.containsAlias(alias) && hash(password).equals(prefs.getString(alias + PASSWORD, null));
        } catch (Exception e) {
            throw new CryptoAlgorithmException(e.getMessage(), e);
        }
    }

    public SecretKey getKey(String alias, String password) throws CryptoAlgorithmException {
        if (!hasEntry(alias, password)) {
            return null;
        }
        try {
            return (SecretKey) keyStore.getKey(alias, null);
        } catch (Exception e) {
            throw new CryptoAlgorithmException(e.getMessage(), e);
        }
    }

    public void storeValue(String alias, String value) {
        prefs.edit().putString(alias, value).apply();
    }

    public String readValue(String alias) {
        return prefs.getString(alias, null);
    }

    /** Removes the key and every value stored under this alias. */
    public void remove(String alias) {
        try {
            keyStore.deleteEntry(alias);
        } catch (Exception ignored) {
            // no key under this alias
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (String name : prefs.getAll().keySet()) {
            if (name.startsWith(alias)) {
                editor.remove(name);
            }
        }
        editor.apply();
    }

    private static String hash(String password) throws Exception {
        return HexCodec.encode(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
    }
}
