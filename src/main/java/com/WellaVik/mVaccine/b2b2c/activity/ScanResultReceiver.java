package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The scan notification's stop action: stops BackgroundScanActivity's scan. */
final class ScanResultReceiver extends BroadcastReceiver {
    final BackgroundScanActivity activity;

    ScanResultReceiver(BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.scanner != null) {
            activity.scanner.stopScan();
        }
    }
}
