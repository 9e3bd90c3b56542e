/*
 * Positive-button listener for the version dialog that only dismisses it; the
 * VersionInfoClickListener it stores is never read in this class.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class VersionDialogDismissListener implements DialogInterface.OnClickListener {

    final VersionInfoClickListener listener;

    VersionDialogDismissListener(VersionInfoClickListener versionInfoClickListener) {
        this.listener = versionInfoClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
