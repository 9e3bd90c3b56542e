package app.core;

import android.webkit.WebView;

/**
 * The page WebView that LocalUrlLoader and WebUrlLoader load into; none while no page screen
 * holds one.
 */
public final class AppContext {
    private static WebView webView;

    private AppContext() {
    }

    public static WebView getWebView() {
        return webView;
    }
}
