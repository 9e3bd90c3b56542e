/*
 * Dialog button handler that dismisses the activity's exitDialog, clears its cancelled and
 * scanAborted flags and runs a new ScanRestartThread.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanRestartClickListener implements DialogInterface.OnClickListener {
	
	final ScanActivity activity;

	ScanRestartClickListener(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitDialog.dismiss();
		// The flags are cleared before the thread starts, so the thread sees them reset.
		activity.cancelled = false;
		activity.scanAborted = false;
		new ScanRestartThread(activity).start();
	}
}
