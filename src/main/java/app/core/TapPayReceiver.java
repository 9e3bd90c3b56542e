package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** NFC switched on or off: the stand-alone pay page is told. */
public class TapPayReceiver extends BroadcastReceiver {
    public final TapPayStandAloneActivity activity;

    public TapPayReceiver(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TapPayStandAloneActivity.getWebView(activity) != null) TapPayStandAloneActivity.getWebView(activity).post(new StandAloneUrlRefresher(activity));
    }
}
