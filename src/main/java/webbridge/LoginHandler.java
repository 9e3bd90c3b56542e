/*
 * Runs a fingerprint dialog over the stored pin_password entry and, when the dialog reports
 * success, returns a value computed from the bytes it hands back. handle checks support, enrolment
 * and whether biometrics changed. It then reads the entry in one of two storage modes, records the
 * mode in flag, gives a matching cipher and the bytes to the dialog fragment, and returns without
 * replying. The reply comes later through this class's callbacks. onFailed maps error codes and
 * sends a failure. onDecrypted uses flag to convert or accept the data, runs it through
 * LandeTiaCipherService with the salt and iteration count set by initialize, and returns the
 * result under vikie.
 */
package webbridge;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.landetia.CipherProvider;
import encoding.CryptoUtil;
import app.message.ApiResult;
import app.message.JsonConverter;
import app.message.ServiceRequest;
import util.BiometryChecker;
import logging.ErrorLogger;
import app.landetia.KeyStoreHelper;
import app.landetia.PinRepository;
import com.seltavel.landetia.exception.VFException;
import com.seltavel.landetia.fingerprint.FingerprintAuthenticationDialogFragment;
import com.seltavel.landetia.service.LandeTiaCipherService;
import com.seltavel.landetia.service.LandeTiaLibImpl;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * LoginHandler<br>
 */
public class LoginHandler implements OperationHandler, FingerprintAuthenticationDialogFragment.SecretAuthorizeCallback {

    /** メンバ変数 */
    private final String operation = "login";
    private WebView webView = null;
    private Activity activity;
    private int messageNumber = -1;
    private String accessInfo = "";
    /**
     * Created once in the constructor with this handler as its callback, so the dialog's outcome
     * arrives in onFailed or onDecrypted of the same instance.
     */
    private FingerprintAuthenticationDialogFragment mFragment;
    /**
     * handle sets it to 1 when KeyStoreHelper.hasKey() is true and to 2 otherwise. onDecrypted
     * rejects any other value, including the initial 0, with ERROR_LOGIN.
     */
    private int flag = 0;

    public LoginHandler() {
        mFragment = new FingerprintAuthenticationDialogFragment();
        mFragment.setCallback(this);
    }

    /**
     * javascriptに応答を返す
     * @param result
     */
    private void sendResponse(final ApiResult result) {

        JsonConverter converter = new JsonConverter();
        final String response = converter.toJson(result);

        // Only the message number is logged here; the response body, which can contain vikie, is
        // not written to the log.
        ErrorLogger.log("response to javascript. login response message number = " + messageNumber);

        webView.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the WebView's thread, and accessInfo is read at that moment, not when
                // the Runnable was created.
                webView.loadUrl("javascript:" + accessInfo + "yt.landeTia.Fingerprintauthenticate.response('" + escapeForScript(response) + "');");
                ErrorLogger.log("success to webview.post");
            }
        });

    }

    /**
     * javascriptの文字列リテラルとして埋め込めるようにエスケープする
     * @param value
     */
    private static String escapeForScript(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(String errorCode, String error) {

        // Codes -501, -502 and -503 are rewritten to the login-specific not-matched, system-lock
        // and canceled errors. Any other code and message pass through unchanged, which is how
        // handle's own errors and onDecrypted's errors reach the page.
        if (errorCode.equals("-501")) {
            VFException.Web_Error err = VFException.Web_Error.ERROR_LOGIN_NOT_MATCHED;
            errorCode = err.getCode();
            error = err.getMessage();
        } else if (errorCode.equals("-502")) {
            VFException.Web_Error err = VFException.Web_Error.ERROR_LOGIN_SYSTEM_LOCK;
            errorCode = err.getCode();
            error = err.getMessage();
        } else if (errorCode.equals("-503")) {
            VFException.Web_Error err = VFException.Web_Error.ERROR_LOGIN_CANCELED;
            errorCode = err.getCode();
            error = err.getMessage();
        }

        ErrorLogger.log("failed to login. error message = " + error);

        // 失敗を応答
        ApiResult result = new ApiResult();
        result.setResultCode(errorCode);
        result.setResultMessage(error);
        result.setMessageNumber(messageNumber);

        Map<String, String> values = new HashMap<String, String>();
        values.put("operation", operation);
        result.setValues(values);

        this.sendResponse(result);

    }

    /**
     * Receives the bytes the dialog's cipher produced. The reply with vikie is sent only if every
     * step in the try block succeeds; otherwise onFailed sends the error and the method returns
     * early, so only one of the two replies goes out.
     */
    @Override
    public void onDecrypted(byte[] pinNoBytes) {

        ErrorLogger.log("success to login.");

        // 成功を応答
        ApiResult result = new ApiResult();

        VFException.Web_Error error = VFException.Web_Error.SUCCESS;
        result.setResultCode(error.getCode());
        result.setResultMessage(error.getMessage());
        result.setMessageNumber(messageNumber);

        Map<String, String> values = new HashMap<String, String>();
        values.put("operation", operation);

        try {
            PinRepository pinRepository = new PinRepository(activity);

            // With flag 1, bytes is read in the true mode before setKey writes pin_password in the
            // false mode and before deleteOldKey runs. The dialog's bytes are saved
            // Base64-encoded, and the old-format bytes are what go on to aesProcess. With flag 2,
            // the dialog's bytes are used directly.
            if (flag == 1) {
                // 旧データをPIN Storageから削除し新形式で保存する
                byte[] bytes = pinRepository.getKey("pin_password", true).getBytes();
                String savedValue = Base64.encodeToString(pinNoBytes, Base64.NO_WRAP);
                pinRepository.setKey("pin_password", savedValue, false);
                KeyStoreHelper.deleteOldKey();
                pinNoBytes = bytes;
            } else if (flag != 2) {
                VFException.Web_Error error2 = VFException.Web_Error.ERROR_LOGIN;
                this.onFailed(error2.getCode(), error2.getMessage());
                return;
            }

            // 暗号化に使うsaltと反復回数を設定する
            LandeTiaCipherService vpcs = new LandeTiaCipherService();
            vpcs.setSalt(LandeTiaLibImpl.salt);
            vpcs.setIter(LandeTiaLibImpl.iter);
            // new String without a charset uses the platform default charset, both here and in
            // RegisterHandler's matching call.
            byte[] keys = vpcs.aesProcess(new String(pinNoBytes), true);

            // KEYを返却する
            values.put("vikie", new String(CryptoUtil.encode(keys)));

        } catch(VFException e) {
            // A VFException from any step is reported as ERROR_CRYPTO_SET_DATA and any other
            // exception as ERROR_CRYPTO_GET_DATA; the narrower catch has to come before Exception.
            ErrorLogger.log(e.toString());
            VFException.Web_Error error2 = VFException.Web_Error.ERROR_CRYPTO_SET_DATA;
            this.onFailed(error2.getCode(), error2.getMessage());
            return;
        }catch(Exception e) {
            ErrorLogger.log(e.toString());
            VFException.Web_Error error2 = VFException.Web_Error.ERROR_CRYPTO_GET_DATA;
            this.onFailed(error2.getCode(), error2.getMessage());
            return;
        }
        result.setValues(values);

        this.sendResponse(result);
    }

    /**
     * リクエストを受けKEYを返す
     * @param request
     */
    public void handle(ServiceRequest request) {

        ErrorLogger.log("login...");

        // 引数からメッセージ番号を取得する
        messageNumber = request.getMessageNumber();
        accessInfo = request.getAccessInfo();

        if (!BiometryChecker.isFingerprintSupported(activity)) {
            VFException.Web_Error error = VFException.Web_Error.ERROR_LOGIN_NOT_SUPPORTED;
            this.onFailed(error.getCode(), error.getMessage());
            return;
        }

        if (!BiometryChecker.isBiometryEnrolled(activity)) {
            VFException.Web_Error error = VFException.Web_Error.ERROR_BIOMETRY_NOT_ENROLLED;
            this.onFailed(error.getCode(), error.getMessage());
            return;
        }

        // Note the negation: the dialog is shown only when isBiometryChanged() returns false;
        // otherwise the request ends with ERROR_BIOMETRY_CHANGED.
        if (!BiometryChecker.isBiometryChanged()) {
            PinRepository pinRepository = new PinRepository(activity);
            byte[] bytes;
            Cipher cipher;
            CipherProvider cipherProvider = new CipherProvider();

            try {
                // When the old key exists, the entry is read in the true mode and used with an
                // encrypt cipher (flag 1). Otherwise the stored value is Base64-decoded and paired
                // with a decrypt cipher (flag 2), which matches how onDecrypted and
                // RegisterHandler write it.
                if (KeyStoreHelper.hasKey()) {
                    flag = 1;
                    bytes = pinRepository.getKey("pin_password", true).getBytes();
                    cipher = cipherProvider.getEncryptCipher(activity);
                } else {
                    flag = 2;
                    bytes = Base64.decode(pinRepository.getKey("pin_password", false), Base64.NO_WRAP);
                    cipher = new CipherProvider().getDecryptCipher(activity);
                }
            } catch(Exception e) {
                VFException.Web_Error error = VFException.Web_Error.ERROR_CRYPTO_GET_DATA;
                this.onFailed(error.getCode(), error.getMessage());
                return;
            }

            // A null cipher is answered with FINGERPRINT_CIPHER_ERROR, whose numeric code is
            // turned into a string for onFailed.
            if (cipher != null) {
                mFragment.setCryptoAndPin(new FingerprintManagerCompat.CryptoObject(cipher), bytes);
                // The single-argument URLDecoder.decode uses the platform default encoding; the
                // decoded text becomes the dialog's message.
                mFragment.setAuthMessage(URLDecoder.decode(request.getAuthMessage()));
                // handle returns right after showing the dialog; the page gets its answer only
                // from onFailed or onDecrypted.
                mFragment.show(activity.getFragmentManager(), "my_fragment");
            } else {
                VFException.ErrorContents error = VFException.ErrorContents.FINGERPRINT_CIPHER_ERROR;
                this.onFailed(String.valueOf(error.getCode()), error.getMessage());
                return;
            }
        } else {
            VFException.Web_Error error = VFException.Web_Error.ERROR_BIOMETRY_CHANGED;
            this.onFailed(error.getCode(), error.getMessage());
            return;
        }
    }

}
