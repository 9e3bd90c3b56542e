package app.core;

import com.pririra.service.tappay.view.TapPayActivity;

/** Tells the pay page that the card reader is waiting (JS callback). */
public class WebLoadTask implements Runnable {
    public final TapPayActivity activity;

    public WebLoadTask(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TapPayActivity.getWebView(activity) == null) return;
        TapPayActivity.getWebView(activity).loadUrl(LabelPair.decode("") + TapPayActivity.getOrderId(activity) + XorStringHolder.decode(""));
    }
}
