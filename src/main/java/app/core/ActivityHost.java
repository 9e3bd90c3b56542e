package app.core;

import com.pririra.service.tappay.view.TapPayActivity;
import com.velderia.velderix.entry.callback.VelderixEntryCallback;

/** TapPayActivity's key download: done starts the payment, failure tells the page (C600). */
public class ActivityHost implements VelderixEntryCallback {
    public final TapPayActivity activity;

    public ActivityHost(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
    }

    @Override
    public void fail() {
        if (TapPayActivity.getWebView(activity) != null) TapPayActivity.getWebView(activity).post(new ResponseCodeLoader(this));
    }

    @Override
    public void success() {
        activity.runOnUiThread(activity::startPaymentFlow);
    }
}
