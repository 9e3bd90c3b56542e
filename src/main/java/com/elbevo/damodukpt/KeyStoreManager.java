/*
 * Keeps one RSA key pair in the Android keystore under a fixed alias and uses it to encrypt and
 * decrypt small byte arrays. The constructor makes sure the pair exists and creates it on first
 * use. After that, encrypt and decrypt look the entry up by alias on each call. Encryption uses
 * the public key from the entry's certificate and decryption uses the private key, both with RSA
 * and PKCS#1 v1.5 padding. Every failure is rethrown as an unchecked exception.
 */
package com.elbevo.damodukpt;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class KeyStoreManager {

    private static final String DEVICE_KEY = "TEE_KEY";

    /**
     * A RuntimeException from getKeyEntry means the alias is missing or does not hold a private
     * key, and only then is a pair generated. A failure during generation leaves this constructor
     * as an IllegalStateException.
     */
    public KeyStoreManager(Context context) {
        try {
            getKeyEntry(DEVICE_KEY);
        } catch (RuntimeException e) {
            createKeyPair(context);
        }
    }

    /**
     * Loads the keystore on every call and returns only a private-key entry. Every failure,
     * including a missing alias, is wrapped in a RuntimeException.
     */
    public static KeyStore.PrivateKeyEntry getKeyEntry(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry != null && entry instanceof KeyStore.PrivateKeyEntry) {
                return (KeyStore.PrivateKeyEntry) entry;
            }
            throw new NoSuchFieldException("No Key found under alias: " + alias);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void createKeyPair(Context context) {
        try {
            /* Create a start date and an expiration date for validity of the created key pair. */
            Calendar start = new GregorianCalendar();
            Calendar end = new GregorianCalendar();
            // The certificate is valid from now until 30 years from now.
            end.add(Calendar.YEAR, 30);

            /* Generate a KeyPair with the keystore using the AndroidKeyStore provider. */
            final KeyPairGeneratorSpec spec =
                    new KeyPairGeneratorSpec.Builder(context)
                            .setAlias("TEE_KEY")
                            .setSubject(new X500Principal("CN=TEE_KEY"))
                            .setSerialNumber(BigInteger.valueOf(Math.abs("TEE_KEY".hashCode())))
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build();
            // Generating through the AndroidKeyStore provider stores the pair under the alias, so
            // the returned pair does not need to be kept.
            final KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            kpg.initialize(spec);
            kpg.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException("key store initialization error");
        }
    }

    public byte[] decrypt(String keyAlias, byte[] encrypted) {
        try {
            PrivateKey privateKey = getKeyEntry(keyAlias).getPrivateKey();
            // NONE means a single RSA block, so the input can be at most the modulus size in bytes
            // minus 11 bytes of padding. For example, a 2048-bit key allows 245 bytes, and a
            // 36-character UUID string fits easily.
            final String transformation = String.format("%s/%s/%s", "RSA", "NONE", "PKCS1Padding");
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the fixed device alias, so it can only decrypt data from the matching encrypt(byte[]).
     */
    public byte[] decrypt(byte[] encrypted) {
        return decrypt(DEVICE_KEY, encrypted);
    }

    public byte[] encrypt(String keyAlias, byte[] data) {
        try {
            // Takes the public key from the certificate in the entry, so the private key never has
            // to leave the keystore for encryption.
            PublicKey publicKey = getKeyEntry(keyAlias).getCertificate().getPublicKey();
            final String transformation = String.format("%s/%s/%s", "RSA", "NONE", "PKCS1Padding");
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] encrypt(byte[] data) {
        return encrypt(DEVICE_KEY, data);
    }
}
