package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayActivity;

public class FinishOnReceiveReceiver extends BroadcastReceiver {
    public final TapPayActivity activity;

    public FinishOnReceiveReceiver(TapPayActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
