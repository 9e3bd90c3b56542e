/*
 * Click listener that shows the ScanActivity's exit dialog only while a scan has started and has
 * not been cancelled; in any other state the click is ignored.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class ScanStartClickListener implements View.OnClickListener {

    final ScanActivity activity;

    ScanStartClickListener(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.scannerStarted && !this.activity.cancelled) {
            this.activity.showExitDialog();
        }
    }
}
