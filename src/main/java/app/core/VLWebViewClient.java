package app.core;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririra.service.callquest.visualLink.VLWebView;

/**
 * Keeps the visual link page's links inside it and shows the progress bar while a page loads.
 */
public class VLWebViewClient extends WebViewClient {

    public final VLWebView view;

    public VLWebViewClient(VLWebView view) {
        this.view = view;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        VLWebView.showProgressBar(view, true);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        VLWebView.showProgressBar(view, false);
    }
}
