/*
 * Registers a PIN behind a fingerprint dialog and returns a value computed from it to the page.
 * Each instance generates pwd when it is constructed. handle checks support and enrolment, calls
 * KeyStoreHelper.deleteKeys, gets an encrypt cipher, shows the dialog with that cipher and pwd,
 * and returns without replying. When the dialog succeeds, onDecrypted stores the bytes it receives
 * as Base64 under pin_password. It then runs pwd through LandeTiaCipherService with the salt and
 * iteration count set by initialize and answers with the result under vikie. Failures reach the
 * page through onFailed.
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
 * RegisterHandler<br>
 */
public class RegisterHandler implements OperationHandler, FingerprintAuthenticationDialogFragment.SecretAuthorizeCallback {

    /** メンバ変数 */
    private final String operation = "register";
    private WebView webView = null;
    private Activity activity;
    private int messageNumber = -1;
    /**
     * Computed once per instance with argument 4. HandlerFactory builds a new handler for each
     * request, so every registration uses the value made for its own instance.
     */
    private byte[] pwd = LandeTiaLibImpl.generatePinNumber(4).getBytes();
    private String accessInfo = "";
    /**
     * Created in the constructor with this handler as callback; the dialog reports back through
     * onFailed and onDecrypted.
     */
    private FingerprintAuthenticationDialogFragment mFragment;
    private String serviceName = "";

    public RegisterHandler() {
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

        // Logs only the message number, since a success response carries vikie.
        ErrorLogger.log("response to javascript. register response message number = " + messageNumber);

        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + accessInfo + "yt.landeTia.Fingerprintauthenticate.response('" + escapeForScript(response) +
                        "');");
                ErrorLogger.log("success to webview.post");
            }
        });

    }

    /**
     * javascriptの文字列リテラルとして埋め込めるようにエスケープする
     * @param value
     */
    private static String escapeForScript(String value) {
        // Escapes backslash, quote, control characters and U+2028/U+2029 so the JSON can sit
        // inside the single-quoted argument built in sendResponse.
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

        // -501, -502 and -503 are mapped to the register-specific not-matched, system-lock and
        // canceled errors. Other codes, such as those from handle or the catch in onDecrypted,
        // pass through as given.
        if (errorCode.equals("-501")) {
            VFException.Web_Error err = VFException.Web_Error.ERROR_REGISTER_NOT_MATCHED;
            errorCode = err.getCode();
            error = err.getMessage();
        } else if (errorCode.equals("-502")) {
            VFException.Web_Error err = VFException.Web_Error.ERROR_REGISTER_SYSTEM_LOCK;
            errorCode = err.getCode();
            error = err.getMessage();
        } else if (errorCode.equals("-503")) {
            VFException.Web_Error err = VFException.Web_Error.ERROR_REGISTER_CANCELED;
            errorCode = err.getCode();
            error = err.getMessage();
        }

        ErrorLogger.log("failed to register. error message = " + error);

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
     * The bytes delivered by the dialog are what gets saved, while pwd is what goes to aesProcess.
     * Storage and the returned vikie therefore come from different inputs.
     */
    @Override
    public void onDecrypted(byte[] pinNoHamcBytes) {

        ErrorLogger.log("success to register");

        byte[] keys;

        // Saving and key computation share one try block, so a storage failure skips the
        // computation and both kinds of failure are answered as ERROR_CRYPTO_SET_DATA.
        try {
            PinRepository pinRepository = new PinRepository(activity);
            String savedValue = Base64.encodeToString(pinNoHamcBytes, Base64.NO_WRAP);
            // Written in the false mode as Base64, the form LoginHandler decodes in its flag 2
            // branch.
            pinRepository.setKey("pin_password", savedValue, false);

            // 暗号化に使うsaltと反復回数を設定する
            LandeTiaCipherService vpcs = new LandeTiaCipherService();
            vpcs.setSalt(LandeTiaLibImpl.salt);
            vpcs.setIter(LandeTiaLibImpl.iter);
            // keys is declared outside the try because it is read after the block, once the save
            // and computation have both succeeded.
            keys = vpcs.aesProcess(new String(pwd), true);

        } catch(Exception e) {
            ErrorLogger.log(e.toString());
            VFException.Web_Error error2 = VFException.Web_Error.ERROR_CRYPTO_SET_DATA;
            this.onFailed(error2.getCode(), error2.getMessage());
            return;
        }

        // 成功を応答
        ApiResult result = new ApiResult();

        VFException.Web_Error error = VFException.Web_Error.SUCCESS;
        result.setResultCode(error.getCode());
        result.setResultMessage(error.getMessage());
        result.setMessageNumber(messageNumber);

        Map<String, String> values = new HashMap<String, String>();
        values.put("operation", operation);
        // KEYを返却する
        values.put("vikie", new String(CryptoUtil.encode(keys)));
        result.setValues(values);

        this.sendResponse(result);
    }

    /**
     * リクエストを受け暗号化したKEYを指紋の暗号鍵で暗号化し、PINストレージに保存する
     * @param request
     */
    public void handle(ServiceRequest request) throws VFException {

        ErrorLogger.log("register...");

        // Exceptions here are not answered to the page: they are logged and rethrown as
        // VFException with REGISTER_FAIL, so the caller of handle must deal with them.
        try {
            messageNumber = request.getMessageNumber();
            accessInfo = request.getAccessInfo();
            this.serviceName = request.getServiceName();

            if (!BiometryChecker.isFingerprintSupported(activity)) {
                VFException.Web_Error error = VFException.Web_Error.ERROR_REGISTER_NOT_SUPPORTED;
                this.onFailed(error.getCode(), error.getMessage());
                return;
            }

            if (!BiometryChecker.isBiometryEnrolled(activity)) {
                VFException.Web_Error error = VFException.Web_Error.ERROR_BIOMETRY_NOT_ENROLLED;
                this.onFailed(error.getCode(), error.getMessage());
                return;
            }

            // 鍵データを削除する
            KeyStoreHelper.deleteKeys();

            // deleteKeys runs before the cipher is requested, so earlier key data is already gone
            // even if this registration later fails or is canceled.
            CipherProvider cipherProvider = new CipherProvider();
            Cipher cipher = cipherProvider.getEncryptCipher(activity);
            if (cipher != null) {
                mFragment.setCryptoAndPin(new FingerprintManagerCompat.CryptoObject(cipher), pwd);
                // The single-argument URLDecoder.decode uses the platform default encoding for the
                // dialog text.
                mFragment.setAuthMessage(URLDecoder.decode(request.getAuthMessage()));
                // show returns at once; the reply is left to the fragment's callbacks.
                mFragment.show(activity.getFragmentManager(), "my_fragment");
            } else {
                VFException.ErrorContents error = VFException.ErrorContents.FINGERPRINT_CIPHER_ERROR;
                this.onFailed(String.valueOf(error.getCode()), error.getMessage());
                return;
            }
        } catch(Exception e) {
            ErrorLogger.log(e.toString());
            throw new VFException(VFException.ErrorContents.REGISTER_FAIL);
        }

    }

}
