/*
 * Contract shared by every bridge handler: the WebView and Activity are supplied through the
 * setters before handle processes a ServiceRequest.
 */
package webbridge;

import android.app.Activity;
import android.webkit.WebView;

import app.message.ServiceRequest;
import com.seltavel.landetia.exception.VFException;

/**
 * Handlerインターフェース<br>
 */
public interface OperationHandler {

    void setWebView(WebView webView);
    void setActivity(Activity activity);

    /**
     * オペレーションを処理する.
     * @param request
     * @throws VFException
     */
    void handle(ServiceRequest request) throws VFException;

}
