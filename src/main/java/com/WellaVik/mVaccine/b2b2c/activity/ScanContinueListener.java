/*
 * Dialog button handler that dismisses the activity's exitDialog, pauses the scanner if one
 * exists, marks the activity paused and posts message 16 to its handler.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanContinueListener implements DialogInterface.OnClickListener {
	final ScanActivity activity;

	ScanContinueListener(ScanActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitDialog.dismiss();
		if (activity.scanner!=null) {
			activity.scanner.pauseScan();
		}
		// While paused is set, ScanActivityListener.onScanEnd does not post message 97.
		activity.paused = true;
		activity.handler.sendEmptyMessage(16);
	}

}
