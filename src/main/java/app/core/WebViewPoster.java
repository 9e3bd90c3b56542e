package app.core;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** Runs a script (javascript: URL) in the stand-alone pay page. */
public class WebViewPoster implements Runnable {
    public final TapPayStandAloneActivity activity;
    public final String script;

    public WebViewPoster(TapPayStandAloneActivity activity, String script) {
        this.activity = activity;
        this.script = script;
    }

    @Override
    public void run() {
        if (TapPayStandAloneActivity.getWebView(activity) == null) return;
        TapPayStandAloneActivity.getWebView(activity).loadUrl(script);
    }
}
