package app.core;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Request parsing and RSA helpers of the pay screens.
 */
public final class ConfigHelper {
    private ConfigHelper() {
    }

    /** The payment request JSON, or null when it does not parse. */
    public static ItemInfo parseConfig(String json) {
        try {
            return new ItemInfo(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public static PublicKey parsePublicKey(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        String body = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)));
    }

    public static String encryptRsa(byte[] data, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }

    /** The device's request key, name[:state] as TransactionRunner sends it. */
    public static String buildKeyString(Context context) {
        DeviceInfoStore store = DeviceInfoStore.getInstance();
        store.init(context);
        return context.getPackageName() + ":" + store.getToken();
    }

    /** Whether the production config host is to be used (the app is not debuggable). */
    public static boolean isEnabled(Context context) {
        return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
