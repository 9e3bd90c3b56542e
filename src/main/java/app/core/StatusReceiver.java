package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** Network lost during the payment: the stand-alone screen ends with an error. */
public class StatusReceiver extends BroadcastReceiver {
    public final TapPayStandAloneActivity activity;

    public StatusReceiver(TapPayStandAloneActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetwork() == null) activity.finishWithError(OverlayView.decode(""));
    }
}
