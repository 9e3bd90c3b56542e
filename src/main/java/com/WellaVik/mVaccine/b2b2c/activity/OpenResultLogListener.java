/*
 * Dialog button listener that calls openResultLog on the held BackgroundScanActivity for any
 * clicked button, ignoring both the dialog and the button index.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class OpenResultLogListener implements DialogInterface.OnClickListener {

    final BackgroundScanActivity activity;

    OpenResultLogListener(BackgroundScanActivity BackgroundScanActivity) {
        this.activity = BackgroundScanActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.openResultLog();
    }
}
