package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pririra.service.tappay.view.TapPayActivity;

/** Network lost during the payment: the caller is told of the error. */
public class NetworkLostReceiver extends BroadcastReceiver {
    public final TapPayActivity activity;

    public NetworkLostReceiver(TapPayActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetwork() == null) activity.notifyError(LabelPair.decode(""));
    }
}
