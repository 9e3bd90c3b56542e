package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayActivity;

/** NFC switched on or off: the pay page is told. */
public class EventReceiver extends BroadcastReceiver {
    public final TapPayActivity activity;

    public EventReceiver(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TapPayActivity.getWebView(activity) != null) TapPayActivity.getWebView(activity).post(new NfcSettingsResultTask(activity));
    }
}
