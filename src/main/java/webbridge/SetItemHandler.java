/*
 * Stores one key/value pair from the page's request in PinRepository and replies through the
 * WebView. handle records the message number, access prefix and service name, then writes with
 * setKey in the false mode, the same mode GetItemHandler reads with. Success is answered with
 * SUCCESS. A write that throws is answered with FAIL and then rethrown as SAVE_ITEM_FAIL, so the
 * caller also sees the failure.
 */
package webbridge;

import android.app.Activity;
import android.webkit.WebView;

import app.message.ApiResult;
import app.message.JsonConverter;
import app.message.ServiceRequest;
import logging.ErrorLogger;
import app.landetia.PinProviderConfig;
import app.landetia.PinRepository;
import com.seltavel.landetia.exception.VFException;

import java.util.HashMap;
import java.util.Map;

/**
 * SetItemHandler<br>
 */
public class SetItemHandler implements OperationHandler {

    /** メンバ変数 */
    private final String operation = "setItem";
    /**
     * Must be set through setWebView before handle, since both reply paths post through it.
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

        ErrorLogger.log("response to javascript. setItem response = " + response);

        webView.post(new Runnable() {
            @Override
            public void run() {
                // The response is escaped before being wrapped in quotes; a stray quote or line
                // break in the JSON would otherwise end the literal early.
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
     *  リクエストを受けPINStorageにアイテムを保存する
     * @param request
     */
    public void handle(ServiceRequest request) throws VFException {

        ErrorLogger.log("set item...");

        // 引数から設定を取得する
        messageNumber = request.getMessageNumber();
        // Stored first so that the failure reply in the catch below carries the right message
        // number and prefix.
        accessInfo = request.getAccessInfo();
        // The service name is set on PinProviderConfig before PinRepository is constructed, in the
        // same order GetItemHandler uses.
        PinProviderConfig.setServiceName(request.getServiceName());

        // PINStorageにアイテムを保存する
        PinRepository pinRepository = new PinRepository(activity);
        try {
            // Key and value are passed as received; no check for empty or null is made here.
            pinRepository.setKey(request.getKey(), request.getValue(), false);
        } catch(Exception e) {
            // The reply is queued before the exception is thrown, so the page receives FAIL even
            // though handle then ends abruptly.
            VFException.Web_Error error = VFException.Web_Error.FAIL;
            this.sendError(error.getCode(), error.getMessage());
            ErrorLogger.log(e.toString());
            throw new VFException(VFException.ErrorContents.SAVE_ITEM_FAIL);
        }

        // javascriptに応答を返す
        this.sendSuccess();
        return;
    }

    /**
     * 失敗時のjavascriptに応答を返す
     * @param error
     */
    public void sendError(String code, String error) {

        ErrorLogger.log("failed to set item. error message = " + error);

        ApiResult result = new ApiResult();
        result.setResultCode(code);
        result.setResultMessage(error);
        result.setMessageNumber(messageNumber);

        Map<String, String> values = new HashMap<String, String>();
        // Error replies carry only the operation name.
        values.put("operation", operation);
        result.setValues(values);

        this.sendResponse(result);

    }

    /**
     * 成功時のjavascriptに応答を返す
     */
    public void sendSuccess() {

        ErrorLogger.log("success to set item.");

        ApiResult result = new ApiResult();

        VFException.Web_Error error = VFException.Web_Error.SUCCESS;
        result.setResultCode(error.getCode());
        result.setResultMessage(error.getMessage());
        result.setMessageNumber(messageNumber);

        Map<String, String> values = new HashMap<String, String>();
        values.put("operation", operation);
        // The success reply does not echo the stored key or value back to the page.
        result.setValues(values);

        this.sendResponse(result);

    }

}
