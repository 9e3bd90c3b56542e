package session;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;

import app.keystore.KeyManager;
import app.resources.AndroidStorage;
import fingerprint.FingerprintAuthenticator;

/**
 * One fingerprint operation of FingerprintAuthenticator: "reg" encrypts a new auth token under the
 * fingerprint key, "auth" decrypts it, "deReg" checks the finger and deletes key and token; "rsaDec"
 * and "sign" hand the unlocked cipher or signature on. Results go through
 * FingerprintAuthenticator.sendResult with the open-auth finger codes (000 success, 100 not
 * recognised, 010 canceled, 011/012 locked, 399 other).
 */
public class FingerprintSession extends FingerprintManager.AuthenticationCallback {

    private final Context context;
    private final String operation;
    private byte[] data;
    private CancellationSignal cancellationSignal;

    public FingerprintSession(Context context, String operation) {
        this.context = context;
        this.operation = operation;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void start(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        FingerprintManager.CryptoObject crypto = result.getCryptoObject();
        AndroidStorage storage = FingerprintAuthenticator.getStorage();
        try {
            if ("reg".equals(operation)) {
                byte[] token = data;
                if (token == null) {
                    token = new byte[32];
                    new SecureRandom().nextBytes(token);
                }
                String authToken = Base64.encodeToString(token, Base64.NO_WRAP);
                byte[] sealed = crypto.getCipher().doFinal(authToken.getBytes(StandardCharsets.UTF_8));
                storage.putString(FingerprintAuthenticator.getAuthTokenName(), Base64.encodeToString(sealed, Base64.NO_WRAP));
                FingerprintAuthenticator.sendResult("000", authToken, null, null);
            } else if ("auth".equals(operation) || "deReg".equals(operation)) {
                String authToken = open(crypto.getCipher(), storage);
                if ("deReg".equals(operation)) {
                    KeyManager.deleteKey(FingerprintAuthenticator.getKeyName());
                    storage.remove(FingerprintAuthenticator.getAuthTokenName());
                    storage.remove(FingerprintAuthenticator.getIvName());
                    authToken = null;
                }
                FingerprintAuthenticator.sendResult("000", authToken, null, null);
            } else if ("sign".equals(operation)) {
                FingerprintAuthenticator.sendResult("000", null, crypto.getSignature(), null);
            } else {
                FingerprintAuthenticator.sendResult("000", null, crypto.getCipher(), null);
            }
        } catch (Exception e) {
            FingerprintAuthenticator.sendError("399", null, e.getMessage());
        }
    }

    private static String open(Cipher cipher, AndroidStorage storage) throws Exception {
        byte[] sealed = Base64.decode(storage.getString(FingerprintAuthenticator.getAuthTokenName(), ""), Base64.NO_WRAP);
        return new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
    }

    @Override
    public void onAuthenticationFailed() {
        cancellationSignal.cancel();
        FingerprintAuthenticator.sendError("100", null, null);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        String code;
        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
            code = "010";
        } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            code = "011";
        } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
            code = "012";
        } else {
            code = "399";
        }
        FingerprintAuthenticator.sendError(code, null, String.valueOf(errString));
    }
}
