package app.core;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririra.service.tappay.view.TapPayActivity;

/** TapPayActivity's page: a failed main page is reported to the caller. */
public class TapPayWebViewClient extends WebViewClient {
    public final TapPayActivity activity;

    public TapPayWebViewClient(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) activity.notifyError(String.valueOf(error.getDescription()));
    }
}
