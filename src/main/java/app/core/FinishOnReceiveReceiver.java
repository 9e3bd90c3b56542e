package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.app.Activity;

public class FinishOnReceiveReceiver extends BroadcastReceiver {
    public final Activity activity;

    public FinishOnReceiveReceiver(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
