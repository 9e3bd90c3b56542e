package app.core;

import android.os.Handler;
import android.os.Looper;

import com.pririra.service.tappay.view.TapPayActivity;
import com.velderia.velderix.entry.callback.VelderixEntryCallback;
import com.velderia.velderix.entry.data.ReturnData;

/** TapPayActivity's card reader: each step goes to the page; the PayOn number is submitted. */
public class TapPayEntryCallback implements VelderixEntryCallback {
    public final TapPayActivity activity;
    public final ReturnData data;

    public TapPayEntryCallback(TapPayActivity activity, ReturnData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void execute() {
        TapPayActivity.postWebStatusFor(activity, data.getOutResponseCode());
    }

    @Override
    public void fail() {
        TapPayActivity.postWebStatusFor(activity, data.getOutResponseCode());
    }

    @Override
    public void success() {
        TapPayActivity.postWebStatusFor(activity, data.getOutResponseCode());
        new Handler(Looper.getMainLooper()).post(new SecureInputTask(this));
    }
}
