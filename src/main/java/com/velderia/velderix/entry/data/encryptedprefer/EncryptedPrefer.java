/*
 * Keeps settings and key material in an EncryptedSharedPreferences file, with preference names
 * encrypted by AES256-SIV and values by AES256-GCM under an AndroidX MasterKey. Callers share one
 * object through getInstance and read or write typed entries. The string, boolean and int
 * accessors reject blank keys and log exceptions, returning null, false or 0. The string-set pair
 * has neither check and lets errors reach the caller. isInSecureHardware stands apart from the
 * file and reports whether Android Keystore keys on this device are held in hardware.
 */
package com.velderia.velderix.entry.data.encryptedprefer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

/**
 * Singleton wrapper over an encrypted SharedPreferences file named "VelderixEntryPreference". Blank
 * keys are rejected with a log entry, and storage exceptions are caught and logged instead of
 * being thrown.
 */
public class EncryptedPrefer {
    /**
     * Set by the first getInstance call whose construction succeeds and reused afterward, so the
     * Context passed on later calls is ignored.
     */
    public static EncryptedPrefer instance;
    public final SharedPreferences preferences;
    public final Context context;

    public EncryptedPrefer(Context context) throws IOException, GeneralSecurityException
    {
        this.context = context;
        // The context field is assigned first because createMasterKey reads it.
        this.preferences = EncryptedSharedPreferences.create(
                context,
                "VelderixEntryPreference",
                createMasterKey(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );
    }

    /**
     * If construction throws, the exception propagates and instance stays null, so the next call
     * tries again.
     */
    public static EncryptedPrefer getInstance(Context context) throws IOException, GeneralSecurityException
    {
        if (instance == null)
        {
            instance = new EncryptedPrefer(context);
        }

        return instance;
    }

    public final MasterKey createMasterKey() throws IOException, GeneralSecurityException
    {
        // The alias picks the Keystore entry and the builder reuses any key already stored under
        // it. Data written with the key of one alias cannot be decrypted with the key of another.
        return new MasterKey.Builder(context, "_androidx_security_master_key_velderia").setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
    }

    public boolean booleanGet(final String key) {
        if (StringUtils.isBlank(key)){
            Log.e("EncryptedPrefer", "키 이름은 빈 값이 올 수 없습니다.");
            return false;
        }

        // If decryption or a type mismatch throws, the result is false. The blank-key and
        // missing-key paths also return false.
        try {
            return preferences.getBoolean(key, false);
        } catch (Exception e) {
            Log.e("EncryptedPrefer", e.getMessage(), e);
        }

        return false;
    }

    /**
     * apply() commits in memory and writes to disk asynchronously, so only failures raised while
     * encrypting or editing reach the catch block.
     */
    public void booleanSave(final  String key, boolean value) {
        if (StringUtils.isBlank(key)){
            Log.e("EncryptedPrefer", "키 또는 값은 빈 값이 올 수 없습니다.");
            return;
        }

        try {
            preferences.edit().putBoolean(key, value).apply();
        } catch (Exception e) {
            Log.e("EncryptedPrefer", e.getMessage(), e);
        }
    }

    public void clear() {
        try {
            preferences.edit().clear().apply();
        } catch (Exception e) {
            Log.e("EncryptedPrefer", e.getMessage(), e);
        }
    }

    /**
     * A blank key, an absent entry and a read failure all return null, so a null result alone does
     * not show which of them happened.
     */
    public String get(final String key) {
        if (StringUtils.isBlank(key)){
            Log.e("EncryptedPrefer", "키 이름은 빈 값이 올 수 없습니다.");
            return null;
        }

        try {
            return preferences.getString(key, null);
        } catch (Exception e) {
            Log.e("EncryptedPrefer", e.getMessage(), e);
        }

        return null;
    }

    /**
     * Without a blank-key check or try block, read or decryption errors reach the caller; an
     * absent key yields a new empty HashSet.
     */
    public Set<String> getList(final String key) {
        return preferences.getStringSet(key, new HashSet<>());
    }

    /**
     * 0 comes back for a blank key, an absent entry or a failure, as well as for a stored 0.
     */
    public int intGet(final String key) {
        if (StringUtils.isBlank(key)){
            Log.e("EncryptedPrefer", "키 이름은 빈 값이 올 수 없습니다.");
            return 0;
        }

        try {
            return preferences.getInt(key, 0);
        } catch (Exception e) {
            Log.e("EncryptedPrefer", e.getMessage(), e);
        }

        return 0;
    }

    public void intSave(final  String key, int value) {
        if (StringUtils.isBlank(key)){
            Log.e("EncryptedPrefer", "키 또는 값은 빈 값이 올 수 없습니다.");
            return;
        }

        try {
            preferences.edit().putInt(key, value).apply();
        } catch (Exception e) {
            Log.e("EncryptedPrefer", e.getMessage(), e);
        }
    }

    /**
     * Generates an RSA signing key pair under alias key1 in AndroidKeyStore and asks a Keystore
     * KeyFactory for the private key's KeyInfo, which records where the key is held.
     */
    public boolean isInSecureHardware() {
        boolean isSecure = false;
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            kpg.initialize(
                    new KeyGenParameterSpec.Builder("key1", KeyProperties.PURPOSE_SIGN)
                            .build()
            );
            KeyPair keyPair = kpg.generateKeyPair();

            KeyFactory factory = KeyFactory.getInstance(keyPair.getPrivate().getAlgorithm(), "AndroidKeyStore");
            KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(keyPair.getPrivate(), KeyInfo.class);

            // getSecurityLevel exists from Android 12 (API 31), and older releases only offer the
            // boolean isInsideSecureHardware. On newer releases both TEE and StrongBox count as
            // hardware, while any other level gives false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                isSecure = keyInfo.isInsideSecureHardware();
            } else {
                int securityLevel = keyInfo.getSecurityLevel();
                if ((securityLevel == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT) || (securityLevel == KeyProperties.SECURITY_LEVEL_STRONGBOX)) {
                    isSecure = true;
                } else {
                    isSecure = false;
                }
            }
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException | InvalidKeySpecException e) {
            e.printStackTrace();
            isSecure = false;
        }

        Log.i("EncryptedPrefer", "Android Keystore의 H/W TEE 지원여부: " + (isSecure ? "지원 함" : "지원 안함"));
        return isSecure;
    }

    public void remove(final String key) {
        try {
            preferences.edit().remove(key).apply();
        } catch (Exception e) {
            Log.e("EncryptedPrefer", e.getMessage(), e);
        }
    }

    /**
     * Both key and value must be non-blank, so an empty or whitespace-only string is never stored;
     * remove is the way to delete an entry.
     */
    public void save(final  String key, String value) {
        if (StringUtils.isBlank(key) || StringUtils.isBlank(value)){
            Log.e("EncryptedPrefer", "키 또는 값은 빈 값이 올 수 없습니다.");
            return;
        }

        try {
            preferences.edit().putString(key, value).apply();
        } catch (Exception e) {
            Log.e("EncryptedPrefer", e.getMessage(), e);
        }
    }

    /**
     * Neither the key nor exceptions are checked, so errors from putStringSet or encryption reach
     * the caller.
     */
    public void saveList(String key, Set<String> values) {
        preferences.edit().putStringSet(key, values).apply();
    }


}
