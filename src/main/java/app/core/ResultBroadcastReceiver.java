package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayActivity;

/** The main process's status code for TapPayActivity (2: finish when it ends, 0: ended). */
public class ResultBroadcastReceiver extends BroadcastReceiver {
    public final TapPayActivity activity;

    public ResultBroadcastReceiver(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TapPayActivity.handleResultCodeFor(activity, intent.getIntExtra(XorStringHolder.decode(""), -1));
    }
}
