package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

/** BackgroundScanActivity's result dialog, closed: the screen ends (its result is already sent). */
final class ResultCancelListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	ResultCancelListener(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finishRequested = true;
		activity.finish();
	}
}
