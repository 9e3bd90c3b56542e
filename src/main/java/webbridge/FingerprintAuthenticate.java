package webbridge;

import android.webkit.WebView;

import app.landetia.KeyStoreHelper;
import app.message.ServiceRequest;
import app.message.ServiceRequestParser;
import com.seltavel.landetia.exception.VFException;
import m.client.android.library.core.view.AbstractActivity;

/**
 * The page's entry to the fingerprint key store: an addon of Native.wnCommonInterface
 * ("request", [json]). The handler answers the page through yt.landeTia.Fingerprintauthenticate.response.
 */
public class FingerprintAuthenticate {

    private final AbstractActivity activity;
    private final WebView webView;

    public FingerprintAuthenticate(AbstractActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public String request(String json) {
        try {
            KeyStoreHelper.initKeyStore();
            ServiceRequest request = new ServiceRequestParser(new HandlerFactory()).parse(json);
            OperationHandler handler = request.createOperation();
            handler.setActivity(activity);
            handler.setWebView(webView);
            handler.handle(request);
            return "OK";
        } catch (VFException e) {
            return e.getMessage();
        }
    }
}
