/*
 * Dialog button handler that dismisses the activity's own progressDialog rather than the dialog
 * passed in, and then starts a background scan thread for the activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanActivityStartListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	BackgroundScanActivityStartListener(BackgroundScanActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog.dismiss();
		// Each click creates and starts a fresh BackgroundScanThread.
		new BackgroundScanThread(activity).start();
	}
}
