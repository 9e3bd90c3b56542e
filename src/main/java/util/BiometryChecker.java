package util;

import android.content.Context;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import app.landetia.KeyStoreHelper;

/** Checks the device's fingerprint hardware, enrolment and the key store key bound to it. */
public final class BiometryChecker {

    private BiometryChecker() {
    }

    public static FingerprintManagerCompat getFingerprintManager(Context context) {
        return FingerprintManagerCompat.from(context);
    }

    public static boolean isFingerprintSupported(Context context) {
        return getFingerprintManager(context).isHardwareDetected();
    }

    public static boolean isBiometryEnrolled(Context context) {
        return getFingerprintManager(context).hasEnrolledFingerprints();
    }

    public static boolean isFingerprintAvailable(Context context) {
        return isFingerprintSupported(context) && isBiometryEnrolled(context);
    }

    /** True when the enrolled fingerprints changed since the secret key was made (the key is invalidated). */
    public static boolean isBiometryChanged() {
        KeyStoreHelper.initKeyStore();
        SecretKey key = KeyStoreHelper.getSecretKey();
        if (key == null) {
            return false;
        }
        try {
            Cipher.getInstance("AES/CBC/PKCS7Padding").init(Cipher.ENCRYPT_MODE, key);
            return false;
        } catch (KeyPermanentlyInvalidatedException e) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
