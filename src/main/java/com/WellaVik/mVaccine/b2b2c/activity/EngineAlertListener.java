package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;

/** BackgroundScanActivity's dialog 92: leaves with result 1240. */
final class EngineAlertListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	EngineAlertListener(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finishRequested = true;
		ActivityLauncher.finishWithResult(activity, 1240, new String[]{activity.rootInfo});
		activity.finish();
	}
}
