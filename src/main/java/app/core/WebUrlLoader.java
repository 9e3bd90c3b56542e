package app.core;

import android.webkit.WebView;

import api.parse.PreferenceStore;

public class WebUrlLoader implements Runnable {
    public final String url;

    public WebUrlLoader(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        WebView webView = AppContext.getWebView();
        if( webView == null ) {
            return;
        }

        if(!StringUtils.isBlank(this.url))
        {
            if( this.url.equals( PreferenceStore.decode("") ) )
                webView.loadUrl(PayloadBuilder3.decodeXor(""));
            else
                webView.loadUrl(PreferenceStore.decode(""));
        }
    }
}
