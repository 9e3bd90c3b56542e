/*
 * Wraps the native AEROX_BSP_FINGER_NDK library for random bytes, hashing, ARIA encryption and
 * decryption, and RSA encryption. getInstance and the constructor both make sure the native
 * library is initialized, so any helper obtained through them can call it directly. buildBioData
 * chains the other methods: a fresh session key, a hash of the input, two ARIA encryptions and an
 * RSA encryption of the key. Every native call signals success with 0, and each wrapper returns
 * null on any other result.
 */
package palm.capture;

import android.os.Build;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import java.util.Arrays;

import taltefen.BioDataHolder;
import app.ticket.RsaKeyInfo;

public class CryptoHelper {
    /**
     * Set by every constructor call, not only the one made by getInstance.
     */
    private static CryptoHelper instance;

    public CryptoHelper() {
        ensureInitialized();
        instance = this;
    }

    public static synchronized CryptoHelper getInstance() {
        if (instance == null) {
            instance = new CryptoHelper();
        } else {
            ensureInitialized();
        }
        return instance;
    }

    private static void ensureInitialized() {
        if (!AEROX_BSP_FINGER_NDK.getInstance().isInitialized()) {
            // Initializes with the device model only when the library reports it is not yet
            // initialized.
            AEROX_BSP_FINGER_NDK.getInstance().initialize(null, Build.MODEL, null, null, null, 134217728);
        }
    }

    // 평문과 그 해시를 세션 키로 ARIA 암호화하고, 세션 키는 RSA 키로 암호화한다.
    public BioDataHolder buildBioData(byte[] plain, RsaKeyInfo rsa, byte[] iv) {
        BioDataHolder data = new BioDataHolder();
        // Bad input gives mode -1002; each later step that fails gives mode -1021, and success
        // gives mode 1.
        if (plain == null || rsa == null || !rsa.isValid() || iv == null || iv.length < 1) {
            data.setMode(-1002);
            return data;
        }

        byte[] key = generateSessionKey(32);
        if (key == null) {
            data.setMode(-1021);
            return data;
        }

        byte[] hashed = hashData(plain);
        if (hashed == null) {
            data.setMode(-1021);
            return data;
        }

        // The hash and the plain data are encrypted with the same session key and IV.
        byte[] encHash = encryptAria(hashed, key, iv);
        if (encHash == null) {
            data.setMode(-1021);
            return data;
        }

        byte[] encPlain = encryptAria(plain, key, iv);
        if (encPlain == null) {
            data.setMode(-1021);
            return data;
        }

        byte[] encKey = encryptRsa(key, rsa);
        if (encKey == null) {
            data.setMode(-1021);
            return data;
        }

        data.setMode(1);
        // On success, feature data holds the encrypted input, image data the encrypted hash, and
        // minutiae the RSA-encrypted session key.
        data.setFeatureData(encPlain);
        data.setImageData(encHash);
        data.setMinutiae(encKey);
        return data;
    }

    public byte[] randomBytes(int size) {
        byte[] buf = new byte[size];
        int result = AEROX_BSP_FINGER_NDK.getInstance().RandomKey(size, buf);
        return result == 0 ? buf : null;
    }

    public byte[] hashData(byte[] input) {
        if (input == null) return null;
        byte[] out = new byte[32];
        // The native call gets a copy of the input, and its 32-byte output is returned only when
        // the call returns 0.
        int result = AEROX_BSP_FINGER_NDK.getInstance().GetHashCode(input.length, input.clone(), out);
        return result == 0 ? out : null;
    }

    public byte[] decryptAria(byte[] input, byte[] key, byte[] iv) {
        if (input == null || key == null || iv == null) return null;
        int[] outLen = new int[1];
        byte[] buf = new byte[input.length];
        byte[] ivBlock = new byte[16];
        // Only the first 16 bytes of the IV are used; an IV shorter than 16 bytes is replaced by
        // 16 zero bytes.
        if (iv.length >= 16) {
            System.arraycopy(iv, 0, ivBlock, 0, 16);
        } else {
            for (int i = 0; i < 16; i++) ivBlock[i] = 0;
        }

        int result = AEROX_BSP_FINGER_NDK.getInstance().ARIA256_Decrypt(input.length, input.clone(), key, ivBlock, outLen, buf);

        if (result != 0) return null;
        // The buffer is as long as the input and is trimmed to the length the native call reports,
        // for example 48 bytes in and 40 bytes out.
        byte[] decrypted = new byte[outLen[0]];
        System.arraycopy(buf, 0, decrypted, 0, decrypted.length);
        return decrypted;
    }

    public byte[] generateSessionKey(int size) {
        byte[] key = new byte[size];
        int result = AEROX_BSP_FINGER_NDK.getInstance().RandomKey(size, key);
        return result == 0 ? key : null;
    }

    public byte[] encryptRsa(byte[] data, RsaKeyInfo rsa) {
        if (data == null || rsa == null || !rsa.isValid()) return null;
        int[] outLen = new int[]{0};
        // The 256-byte buffer is the size of one 2048-bit RSA block, and the result is cut to the
        // reported length.
        byte[] out = new byte[256];
        int result = AEROX_BSP_FINGER_NDK.getInstance().rsaEncrypt(data.length, data.clone(), rsa.modulus, rsa.exponent, outLen, out);
        return result == 0 ? Arrays.copyOf(out, outLen[0]) : null;
    }

    public byte[] encryptAria(byte[] input, byte[] key, byte[] iv) {
        if (input == null || key == null || iv == null) return null;
        int[] outLen = new int[1];
        // Leaves 16 bytes of room beyond the input, so a 32-byte input gets a 48-byte buffer,
        // trimmed afterwards to the reported length.
        byte[] buf = new byte[input.length + 16];
        byte[] ivBlock = new byte[16];
        if (iv.length >= 16) {
            System.arraycopy(iv, 0, ivBlock, 0, 16);
        } else {
            for (int i = 0; i < 16; i++) ivBlock[i] = 0;
        }

        int result = AEROX_BSP_FINGER_NDK.getInstance().ARIA256_Encrypt(input.length, input.clone(), key, ivBlock, outLen, buf);

        if (result != 0) return null;
        byte[] encrypted = new byte[outLen[0]];
        System.arraycopy(buf, 0, encrypted, 0, encrypted.length);
        return encrypted;
    }
}
