package app.core;

import com.pririra.service.tappay.view.TapPayActivity;

/** Runs a script (javascript: URL) in the pay page. */
public class PayPageScriptRunner implements Runnable {
    public final TapPayActivity activity;
    public final String script;

    public PayPageScriptRunner(TapPayActivity activity, String script) {
        this.activity = activity;
        this.script = script;
    }

    @Override
    public void run() {
        if (TapPayActivity.getWebView(activity) == null) return;
        TapPayActivity.getWebView(activity).loadUrl(script);
    }
}
