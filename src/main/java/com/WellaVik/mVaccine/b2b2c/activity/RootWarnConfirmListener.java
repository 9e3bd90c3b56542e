package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

/** BackgroundScanActivity's rooting warning (96), accepted: the scan goes on. */
final class RootWarnConfirmListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	RootWarnConfirmListener(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BackgroundScanActivity.scanOutcome = 1;
	}
}
