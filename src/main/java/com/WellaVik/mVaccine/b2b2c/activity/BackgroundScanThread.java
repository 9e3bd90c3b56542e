/*
 * Worker thread that, when run, asks the held activity's scanner to resume scanning, and does
 * nothing if that scanner field is null.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

final class BackgroundScanThread extends Thread {

    final BackgroundScanActivity activity;

    BackgroundScanThread(BackgroundScanActivity BackgroundScanActivity) {
        super();
        this.activity = BackgroundScanActivity;
    }

    @Override
    public void run() {
        if (this.activity.scanner != null) {
            this.activity.scanner.resumeScan();
        }
    }
}
