package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanRetryListener2 implements DialogInterface.OnClickListener {

    final BackgroundScanActivity activity;

    BackgroundScanRetryListener2(BackgroundScanActivity BackgroundScanActivity) {
        this.activity = BackgroundScanActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.openResultLog();
    }
}
