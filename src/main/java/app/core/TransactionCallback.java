package app.core;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * Result of TapPayStandAloneActivity's upload: a reply goes to the page, no reply ends the
 * screen with an error.
 */
public class TransactionCallback implements ReportCallback {
    public final TapPayStandAloneActivity owner;
    public final byte[] data;
    public final String event;

    public TransactionCallback(TapPayStandAloneActivity owner, byte[] data, String event) {
        this.owner = owner;
        this.data = data;
        this.event = event;
    }

    @Override
    public void onComplete() {
        owner.runOnUiThread(() -> owner.finishWithError(OverlayView.decode("")));
    }

    @Override
    public void onResult(api.parse.AppConfig config, String result) {
        owner.runOnUiThread(() -> TapPayStandAloneActivity.forwardToWebView(owner, result));
    }
}
