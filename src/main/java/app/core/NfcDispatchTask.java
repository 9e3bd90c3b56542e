package app.core;

import com.pririra.service.tappay.view.TapPayActivity;

/** Tells the pay page a reader status code (JS callback). */
public class NfcDispatchTask implements Runnable {
    public final TapPayActivity activity;
    public final int code;

    public NfcDispatchTask(TapPayActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (TapPayActivity.getWebView(activity) == null) return;
        TapPayActivity.getWebView(activity).loadUrl(XorStringHolder.decode("") + TapPayActivity.getOrderId(activity)
                + LabelPair.decode("") + code + XorStringHolder.decode(""));
    }
}
