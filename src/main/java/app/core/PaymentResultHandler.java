package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririra.service.tappay.view.TapPayActivity;

/** RemoteConfigLoader's messages for TapPayActivity: 2000/6000 config read, 4000 failed. */
public class PaymentResultHandler extends Handler {
    public final TapPayActivity activity;

    public PaymentResultHandler(TapPayActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2000 || msg.what == 6000) {
            TapPayActivity.startWithBundle(activity, TapPayActivity.getSavedState(activity));
        } else if (msg.what == 4000) {
            activity.notifyError(XorStringHolder.decode(""));
        }
    }
}
