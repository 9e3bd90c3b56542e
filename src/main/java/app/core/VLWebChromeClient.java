package app.core;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pririra.service.callquest.visualLink.VLWebView;

/**
 * Shows the visual link page's loading progress.
 */
public class VLWebChromeClient extends WebChromeClient {

    public final VLWebView view;

    public VLWebChromeClient(VLWebView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        VLWebView.setLoadingProgress(view, progress);
        VLWebView.showProgressBar(view, progress < 100);
    }
}
