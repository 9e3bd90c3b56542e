package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;

/** BackgroundScanActivity's dialog 93: leaves with result 1200. */
final class RootingAppAlertListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	RootingAppAlertListener(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finishRequested = true;
		ActivityLauncher.finishWithResult(activity, 1200, new String[]{activity.rootInfo});
		activity.finish();
	}
}
