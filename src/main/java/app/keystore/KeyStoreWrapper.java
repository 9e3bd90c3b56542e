/*
 * Wraps one platform KeyStore, loaded in the constructor, and offers alias checks, key pair and
 * secret key creation, entry lookup and deletion on it. Checked exceptions from the keystore and
 * generator APIs are caught and rethrown as InvalidParameterException or CryptoAlgorithmException
 * with the original as cause, so callers handle only these two types. Keystore type, provider and
 * algorithm names and all messages come from PatternActivityLauncher.unscramble or
 * VerificationException.xorDecode.
 */
package app.keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;

import app.pattern.PatternActivityLauncher;

import app.pattern.VerificationException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Enumeration;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

import cryptoconfig.CipherConfig;
import error.CryptoAlgorithmException;
import errors.InvalidParameterException;

public class KeyStoreWrapper {

    /**
     * Assigned once in the constructor and used by every other method, so all calls act on the
     * same loaded store.
     */
    private final KeyStore keyStore;

    public KeyStoreWrapper() throws InvalidParameterException, CryptoAlgorithmException {
        try {
            keyStore = KeyStore.getInstance(PatternActivityLauncher.unscramble(""));
            if (keyStore!= null) {
                // A keystore must be loaded before any alias or entry call; load(null) initializes
                // it without an input stream.
                keyStore.load(null);
            }else{
                // This KeyStoreException is caught by the catch below and rethrown as
                // CryptoAlgorithmException, like every other constructor failure.
                throw new KeyStoreException(VerificationException.xorDecode(""));
            }
        } catch (IllegalArgumentException | KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            throw new CryptoAlgorithmException(PatternActivityLauncher.unscramble(""), e);
        }
    }

    /**
     * Walks from the last character backwards two at a time: the character at i is XORed with 0xc,
     * the one before it with 0x59. For a length-3 input c0 c1 c2 the result is c0^0xc, c1^0x59,
     * c2^0xc, so the key pattern is anchored at the end, not the start.
     */
    public static String unscrambleString(String encrypted) {
        final int length = encrypted.length();
        char[] result = new char[length];

        for (int i = length - 1; i >= 0; i--) {
            char ch = encrypted.charAt(i);
            ch ^= 0xc;
            // This decrement plus the loop's own decrement moves i by two per pass.
            result[i--] = ch;
            // With an odd length, index 0 is filled by the 0xc step and no partner character
            // remains.
            if (i < 0) break;

            ch = encrypted.charAt(i);
            ch ^= 0x59;
            result[i] = ch;
        }

        return new String(result);
    }

    public boolean containsAlias(String alias) throws InvalidParameterException    {
        try {
            if (keyStore == null) {
                throw new InvalidParameterException(VerificationException.xorDecode(""));
            }
            return keyStore.containsAlias(alias);
        } catch (KeyStoreException e) {
            throw new InvalidParameterException(PatternActivityLauncher.unscramble(""), e);
        }
    }

    /**
     * Returns true at the first alias that matches; an empty prefix matches any alias, so the
     * result is then just whether the store has entries. A null prefix makes startsWith throw
     * NullPointerException, which is wrapped below.
     */
    public boolean hasAliasWithPrefix(String prefix) throws InvalidParameterException {
        try {
            for (final Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (alias.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        } catch (NullPointerException|KeyStoreException e) {
            throw new InvalidParameterException(VerificationException.xorDecode(""), e);
        }
    }

    @TargetApi(18)
    public KeyPair createKeyPair(Context context, String alias) throws InvalidParameterException, CryptoAlgorithmException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Field 1 is Calendar.YEAR, so the self-signed certificate is valid from now until 50
        // years later.
        end.add(1, 50);
        // The serial number is always 10 and the subject is a fixed prefix followed by the alias;
        // the alias set here is the name the new key pair is stored under.
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(alias).setSubject(new X500Principal(PatternActivityLauncher.unscramble("") + alias)).setSerialNumber(BigInteger.TEN).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(VerificationException.xorDecode(""), PatternActivityLauncher.unscramble(""));
            generator.initialize(spec);
            return generator.generateKeyPair();
        } catch ( IllegalArgumentException | NoSuchProviderException e) {
            throw new CryptoAlgorithmException(VerificationException.xorDecode(""), e);
        } catch ( InvalidAlgorithmParameterException | NoSuchAlgorithmException e) {
            throw new CryptoAlgorithmException(PatternActivityLauncher.unscramble(""), e);
        }
    }

    @TargetApi(23)
    public SecretKey createSecretKey(String alias) throws InvalidParameterException, CryptoAlgorithmException {
        try {
            KeyGenerator generator = KeyGenerator.getInstance(CipherConfig.getAlgorithm(), VerificationException.xorDecode(""));
            // Purpose 3 is PURPOSE_ENCRYPT | PURPOSE_DECRYPT; block mode and padding come from
            // CipherConfig, and turning off randomized encryption lets callers supply their own
            // IV.
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias, 3).setBlockModes(CipherConfig.getBlockMode()).setEncryptionPaddings(CipherConfig.getPadding()).setRandomizedEncryptionRequired(false).build();
            generator.init(spec);
            return generator.generateKey();
        } catch (NullPointerException | InvalidAlgorithmParameterException e) {
            // The message names the configured algorithm, block mode and padding so an unsupported
            // combination can be identified.
            throw new InvalidParameterException(PatternActivityLauncher.unscramble("") + CipherConfig.getAlgorithm() + VerificationException.xorDecode("") + CipherConfig.getBlockMode() + PatternActivityLauncher.unscramble("") + CipherConfig.getPadding() + VerificationException.xorDecode(""), e);
        } catch ( IllegalArgumentException | NoSuchProviderException e) {
            throw new CryptoAlgorithmException(PatternActivityLauncher.unscramble(""), e);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoAlgorithmException(VerificationException.xorDecode(""), e);
        }
    }

    public KeyStore.Entry getEntry(String alias) throws InvalidParameterException, CryptoAlgorithmException {
        try {
            // Passes no protection parameter; KeyStore.getEntry returns null rather than throwing
            // when the alias is absent.
            return keyStore.getEntry(alias, null);
        } catch (NullPointerException | UnrecoverableEntryException e) {
            throw new InvalidParameterException(PatternActivityLauncher.unscramble("") + alias + VerificationException.xorDecode(""), e);
        } catch (KeyStoreException e) {
            throw new InvalidParameterException(PatternActivityLauncher.unscramble(""), e);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoAlgorithmException(VerificationException.xorDecode(""), e);
        }
    }

    public void deleteEntry(String alias) throws InvalidParameterException {
        try {
            keyStore.deleteEntry(alias);
        } catch (KeyStoreException e) {
            throw new InvalidParameterException(PatternActivityLauncher.unscramble(""), e);
        }
    }

    /**
     * Deletes each alias that starts with the prefix while walking the alias enumeration; an empty
     * prefix deletes every entry.
     */
    public void deleteEntriesWithPrefix(String prefix) throws InvalidParameterException {
        try {
            for (final Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (alias.startsWith(prefix)) {
                    keyStore.deleteEntry(alias);
                }
            }
        } catch (KeyStoreException e) {
            throw new InvalidParameterException(VerificationException.xorDecode(""), e);
        }
    }
}
