package app.core;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The pay pages' chrome: window.close() ends the screen. */
public class TapPayChromeClient extends WebChromeClient {
    public final Activity activity;
    public final Intent request;

    public TapPayChromeClient(Activity activity) {
        this(activity, null);
    }

    public TapPayChromeClient(Activity activity, Intent request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onCloseWindow(WebView window) {
        activity.finish();
    }
}
