/*
 * Dialog button listener that forwards any click, whichever button index it receives, to the held
 * BackgroundScan's onConfirm method.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanDialogListener implements DialogInterface.OnClickListener {

    final BackgroundScan scan;

    BackgroundScanDialogListener(BackgroundScan BackgroundScan) {
        this.scan = BackgroundScan;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        scan.onConfirm();
    }
}
