package com.WellaVik.mVaccine.b2b2c.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The scan notification's stop action: stops the running scan. */
final class ActionReceiver extends BroadcastReceiver {
    final ScanManager manager;

    ActionReceiver(ScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (manager.scanner != null) {
            manager.scanner.stopScan();
        }
        manager.dismissToast();
    }
}
