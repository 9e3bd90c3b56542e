package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;

/** BackgroundScanActivity's stop dialog, confirmed: the scan stops and the screen leaves with 1100. */
final class StopConfirmListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	StopConfirmListener(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (activity.scanner != null) {
			activity.scanner.stopScan();
		}
		activity.finishRequested = true;
		ActivityLauncher.finishWithResult(activity, 1100);
		activity.finish();
	}
}
