/*
 * Checks that the device supports fingerprint use, has biometrics enrolled and already holds a
 * stored PIN, then answers the page through the WebView. handle also writes the request's salt and
 * iteration count into static fields of LandeTiaLibImpl. LoginHandler and RegisterHandler read
 * those fields later when they compute the value they return, so initialize sets state for the
 * handlers that follow. Every failure, including unexpected exceptions, is turned into an error
 * reply rather than leaving handle.
 */
package webbridge;

import android.app.Activity;
import android.webkit.WebView;

import app.message.ApiResult;
import app.message.JsonConverter;
import app.message.ServiceRequest;
import util.BiometryChecker;
import logging.ErrorLogger;
import app.landetia.KeyStoreHelper;
import app.landetia.PinProviderConfig;
import app.landetia.PinRepository;
import com.seltavel.landetia.exception.VFException;
import com.seltavel.landetia.service.LandeTiaLibImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * InitializeHandler<br>
 */
public class InitializeHandler implements OperationHandler {

    /** メンバ変数 */
    private final String operation = "initialize";
    /**
     * Must be set through setWebView before handle, because every reply path ends in webView.post.
     */
    private WebView webView = null;
    private Activity activity;
    private int messageNumber = -1;
    /**
     * Put verbatim at the start of the generated script, before the response function call.
     */
    private String accessInfo = "";

    /**
     * javascriptに応答を返す
     * @param result
     */
    private void sendResponse(final ApiResult result) {

        JsonConverter converter = new JsonConverter();
        final String response = converter.toJson(result);

        ErrorLogger.log("response to javascript.initialize response = " + response);

        webView.post(new Runnable() {
            @Override
            public void run() {
                // The escaped JSON is placed inside single quotes, so escapeForScript has to
                // neutralise quotes, backslashes and line breaks first.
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

    /**
     * リクエストを受け登録状態を確認する
     * @param request
     */
    public void handle(ServiceRequest request) {

        // Everything is wrapped so that storage or crypto failures reach the page as
        // ERROR_CRYPTO_GET_DATA; this is why handle, unlike most handlers here, declares no
        // exception.
        try {
            // Read first so that even the early not-supported reply carries the right message
            // number.
            messageNumber = request.getMessageNumber();
            accessInfo = request.getAccessInfo();

            // Support is checked before enrolment, so a device that fails both checks is reported
            // as not supported.
            if (!BiometryChecker.isFingerprintSupported(activity)) {
                VFException.Web_Error error = VFException.Web_Error.ERROR_INITIALIZE_NOT_SUPPORTED;
                this.sendError(error.getCode(), error.getMessage());
                return;
            }
            if (!BiometryChecker.isBiometryEnrolled(activity)) {
                VFException.Web_Error error = VFException.Web_Error.ERROR_BIOMETRY_NOT_ENROLLED;
                this.sendError(error.getCode(), error.getMessage());
                return;
            }

            // 暗号化に使うsaltと反復回数を設定する
            LandeTiaLibImpl.salt = request.getSalt();
            // These statics are shared across the process. Login and register read them when
            // computing vikie, so they see whatever values the latest initialize stored.
            LandeTiaLibImpl.iter = request.getIter();

            // ServiceNameの設定
            PinProviderConfig.setServiceName(request.getServiceName());

            // 鍵アクセス時にエラーが発生した場合はエラーとする
            PinRepository pinRepository = new PinRepository(activity);
            // The second argument follows KeyStoreHelper.hasKey(). This matches LoginHandler,
            // which reads pin_password with true only when that key exists.
            String pinData = pinRepository.getKey("pin_password", KeyStoreHelper.hasKey());
            // An empty string means no PIN is registered and is reported as
            // ERROR_INITIALIZE_UNREG. A null return would throw here and be caught below as
            // ERROR_CRYPTO_GET_DATA.
            if (pinData.equals("")) {
                VFException.Web_Error error = VFException.Web_Error.ERROR_INITIALIZE_UNREG;
                this.sendError(error.getCode(), error.getMessage());
                return;
            }

            // javascriptに応答を返す
            this.sendSuccess();

        } catch(Exception e) {
            ErrorLogger.log(e.toString());
            VFException.Web_Error error = VFException.Web_Error.ERROR_CRYPTO_GET_DATA;
            this.sendError(error.getCode(), error.getMessage());
            return;
        }

    }

    /**
     * 失敗時のjavascriptに応答を返す
     * @param error
     */
    public void sendError(String code, String error) {

        ErrorLogger.log("failed to initialize. error message = " + error);

        ApiResult result = new ApiResult();
        // code and error are passed through unchanged, so callers decide which Web_Error the page
        // sees.
        result.setResultCode(code);
        result.setResultMessage(error);
        result.setMessageNumber(messageNumber);

        Map<String, String> values = new HashMap<String, String>();
        values.put("operation", operation);
        result.setValues(values);

        this.sendResponse(result);

    }

    /**
     * 成功時のjavascriptに応答を返す
     */
    public void sendSuccess() {

        ErrorLogger.log("success to initialize");

        ApiResult result = new ApiResult();

        VFException.Web_Error error = VFException.Web_Error.SUCCESS;
        result.setResultCode(error.getCode());
        result.setResultMessage(error.getMessage());
        result.setMessageNumber(messageNumber);

        Map<String, String> values = new HashMap<String, String>();
        // The success reply holds only the operation name; a success simply means support,
        // enrolment and a stored PIN were all found.
        values.put("operation", operation);
        result.setValues(values);

        this.sendResponse(result);

    }

}
