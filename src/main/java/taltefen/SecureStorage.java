/*
 * Keeps small secrets in files under the app's files directory, encrypted with an RSA key pair
 * held in the Android KeyStore under the alias given at construction. createKeyPair makes or
 * replaces that pair, encryptAndSave encrypts with its public certificate key and writes one file,
 * and readEncrypted decrypts a file with the private key. putData and getData pass the same
 * directory to a native object taken from TaltefenSdkManager and return its result. On API 23 and
 * below, key generation runs with the default locale temporarily switched to English.
 */
package taltefen;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import palm.capture.TaltefenSdkManager;

public class SecureStorage {

    /**
     * Ends with a separator so file names can be appended directly when building paths.
     */
    private final String directory;
    private final Context context;
    private final String alias;
    private final String password;
    /**
     * Fetched once at construction and may be null; putData and getData check it before each use.
     */
    private AEROX_BSP_FINGER_NDK fingerprintNdk;

    // Constructor
    public SecureStorage(final Context context, final String alias) {
        this.context = context;
        this.alias = alias;
        password = "password";

        String path = context.getFilesDir().getPath();
        // Trailing separator lets file names be appended directly, for example
        // ".../TaltefenSDK_2.x/name".
        directory = path + File.separator + "TaltefenSDK_2.x" + File.separator;
        fingerprintNdk = TaltefenSdkManager.getInstance().getNdk();
    }

    // Change the app language.
    private void applyLocale(final Context context, final Locale locale) {
        // Changes the process-wide default locale as well as this context's resource
        // configuration.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    // Aliases of all the entries in the KeyStore.
    private String[] listAliases() {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            Enumeration<String> aliases = ks.aliases();
            // The array is sized from the store's entry count and filled from its alias
            // enumeration; null is returned on failure, which containsKey treats as no match.
            int size = ks.size();

            String aliases_ar[] = new String[size];

            for (int i = 0; i < size; i++) {
                aliases_ar[i] = aliases.nextElement();
            }
            return aliases_ar;
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Create RSA cipher key pair.
    public boolean createKeyPair() {
        // Change the language to English.
        Locale systemLanguage = null;
        // Applies to API 23 and below; the saved default locale is restored under the same
        // condition after key generation.
        if (Build.VERSION.SDK_INT <= 23) {
            systemLanguage = Locale.getDefault();
            applyLocale(context, Locale.ENGLISH);
        }

        boolean results = true;

        try {
            // Reference to KeyStore in the Android keystore.
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);

            // If there is a name same as alias, the entry is eliminated.
            if (ks.containsAlias(alias)) {
                ks.deleteEntry(alias);
            }

            // Set Start / End date.
            Calendar start = new GregorianCalendar();
            // Validity starts one day and one minute before now and ends one hundred years after
            // now.
            start.add(Calendar.MINUTE, -1);
            start.add(Calendar.DAY_OF_YEAR, -1);

            Calendar end = new GregorianCalendar();
            end.add(Calendar.YEAR, 100);

            // Generate RSA parameters with Start / End date.
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            KeyPairGenerator keyPairGenerator = null;
            AlgorithmParameterSpec spec = null;

            // API 23 and above use KeyGenParameterSpec with encrypt and decrypt purposes; older
            // levels use KeyPairGeneratorSpec, which takes the context and alias instead.
            if (Build.VERSION.SDK_INT >= 23) {
                // >= Marshmallow
                keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                if (keyPairGenerator == null) {
                    System.err.println("KeyPairGenerator Fail");
                    return false;
                }

                // PKCS#1 padding here must match the RSA/ECB/PKCS1Padding transformation used by
                // encryptAndSave and readEncrypted.
                spec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setCertificateSubject(new X500Principal("CN=" + alias + ", O=sampleorg, C=KR"))
                        .setCertificateSerialNumber(BigInteger.valueOf(Math.abs(secureRandom.nextInt())))
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setKeyValidityStart(start.getTime())
                        .setKeyValidityEnd(end.getTime())
                        .setKeySize(2048)
                        .build();
            } else {
                // Below Marshmallow
                keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                if (keyPairGenerator == null) {
                    System.err.println("KeyPairGenerator Fail");
                    return false;
                }

                spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(alias)
                        .setSubject(new X500Principal("CN=" + alias + ", O=sampleorg, C=KR"))
                        .setSerialNumber(BigInteger.valueOf(Math.abs(secureRandom.nextInt())))
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .setKeySize(2048)
                        .build();
            }

            // With the AndroidKeyStore provider, generating the pair also stores it in the
            // keystore under the alias, which is where the encrypt and decrypt methods look it up.
            keyPairGenerator.initialize(spec);
            KeyPair kp = keyPairGenerator.generateKeyPair();
            if (kp == null) {
                results = false;
                System.err.println("KeyPair Fail");
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | KeyStoreException | CertificateException | IOException e) {
            results = false;
            e.printStackTrace();
        }

        // Restore the previous language.
        if (Build.VERSION.SDK_INT <= 23) {
            applyLocale(context, systemLanguage);
        }

        return results;
    }

    public boolean putData(String name, long handle) {
        if (fingerprintNdk == null) {
            return false;
        }
        // The SDK level and storage directory are passed through so the native side reads and
        // writes in the same place as the encrypted files.
        return fingerprintNdk.putData_handle(context, Build.VERSION.SDK_INT, directory, name, handle);
    }

    // Encrypt the data and keep it.
    public boolean encryptAndSave(String filename, byte[] datas) {
        try {
            // A 2048-bit key gives 256-byte blocks, and PKCS#1 v1.5 padding uses 11 of them, so
            // 256 - 11 = 245 is the largest payload one RSA block can hold.
            if (datas.length > 245) {
                return false;
            }

            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);

            // Get public key from the security storage.
            RSAPublicKey publicKey = (RSAPublicKey) ks.getCertificate(alias).getPublicKey();

            // RSA encryption.
            Cipher input = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            input.init(Cipher.ENCRYPT_MODE, publicKey);

            String file = directory + filename;
            // The directory is created before the file stream is opened, since FileOutputStream
            // does not create parent directories.
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Encrypt and keep.
            CipherOutputStream cipherOutputStream = new CipherOutputStream(new FileOutputStream(file), input);
            cipherOutputStream.write(datas);
            // Closing the cipher stream runs the final cipher step, which is when the single
            // encrypted RSA block is actually written to the file.
            cipherOutputStream.close();

            // Wipe the plain data from memory.
            Arrays.fill(datas, (byte)0);

            return true;
        } catch (NoSuchAlgorithmException | KeyStoreException | NoSuchProviderException | NoSuchPaddingException | InvalidKeyException | IOException | CertificateException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Read and decrypt a file in the fixed path.
    public byte[] readEncrypted(String filename) {

        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            PrivateKey privateKey = (PrivateKey)ks.getKey(alias, password.toCharArray());

            String path = directory + filename;

            File file = new File(path);
            // A missing file yields null rather than an exception, the same value returned on
            // decryption errors.
            if (!file.exists()) {
                return null;
            }

            FileInputStream fis = new FileInputStream(path);

            // RSA decryption.
            Cipher output;
            // Above API 22 the default provider is used; at 22 and below the AndroidOpenSSL
            // provider is requested explicitly, as in encryptAndSave.
            if (Build.VERSION.SDK_INT > 22) {
                output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            } else {
                privateKey = (RSAPrivateKey) privateKey;
                output = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            }

            output.init(Cipher.DECRYPT_MODE, privateKey);
            final CipherInputStream cipherInputStream = new CipherInputStream(fis, output);

            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Buffer input.
            int b;
            int size = 0;
            // Sized to the 245-byte maximum that encryptAndSave accepts, which is the most one
            // decrypted block can contain.
            byte decryptedBytes[] = new byte[245];

            while ((b = cipherInputStream.read()) != -1) {
                decryptedBytes[size] = (byte) b;
                size++;
            }

            // Copy temp data buffer.
            byte[] decrypt = new byte[size];
            // Copies into an array of the exact decrypted length and zeroes each temporary byte
            // behind it, so the result has no trailing padding.
            for (int i = 0; i < size; i++) {
                decrypt[i] = decryptedBytes[i];
                decryptedBytes[i] = 0;
            }
            cipherInputStream.close();
            return decrypt;
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException | NoSuchProviderException | NoSuchPaddingException | InvalidKeyException | IOException | CertificateException e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getData(String name) {
        if (fingerprintNdk == null) {
            // Without the native object this returns the fixed value -1012 instead of a handle.
            return -1012L;
        }
        return fingerprintNdk.getData_handle(context, Build.VERSION.SDK_INT, directory, name);
    }

    /**
     * True only when an alias in the keystore equals this instance's alias exactly; comparison is
     * case-sensitive.
     */
    public boolean containsKey() {
        String[] aliases = listAliases();
        if (aliases != null) {
            for (String a : aliases) {
                if (a.equals(alias)) {
                    return true;
                }
            }
        }
        return false;
    }
}
