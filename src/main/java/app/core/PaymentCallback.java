package app.core;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * Result of TapPayActivity's payload transaction: a reply loads the pay page, no reply tells the
 * caller of the error.
 */
public class PaymentCallback implements ReportCallback {
    public final TapPayActivity owner;
    public final byte[] data;
    public final String event;

    public PaymentCallback(TapPayActivity owner, byte[] data, String event) {
        this.owner = owner;
        this.data = data;
        this.event = event;
    }

    @Override
    public void onComplete() {
        owner.runOnUiThread(() -> owner.notifyError(XorStringHolder.decode("")));
    }

    @Override
    public void onResult(api.parse.AppConfig config, String result) {
        TapPayActivity.setDetailText(owner, result);
        owner.runOnUiThread(new PayPageLoader(this));
    }
}
