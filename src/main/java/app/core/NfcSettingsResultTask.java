package app.core;

import com.pririra.service.tappay.view.TapPayActivity;

/** Tells the pay page whether NFC is on, after the NFC settings screen (JS callback). */
public class NfcSettingsResultTask implements Runnable {
    public final TapPayActivity activity;

    public NfcSettingsResultTask(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TapPayActivity.getWebView(activity) == null || TapPayActivity.getNfcAdapter(activity) == null) return;
        if (TapPayActivity.getNfcData(activity) == null) return;
        TapPayActivity.getWebView(activity).loadUrl(XorStringHolder.decode("") + TapPayActivity.getNfcData(activity)
                + LabelPair.decode("") + TapPayActivity.getNfcAdapter(activity).isEnabled() + XorStringHolder.decode(""));
    }
}
