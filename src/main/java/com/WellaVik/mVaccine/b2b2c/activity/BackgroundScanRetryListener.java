/*
 * Dialog button handler for BackgroundScan that stops the scan first, then dismisses the dialog,
 * passes result code 1240 with no arguments to ActivityLauncher and finishes the screen.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;

final class BackgroundScanRetryListener implements DialogInterface.OnClickListener {
	final BackgroundScan scan;

	BackgroundScanRetryListener(BackgroundScan scan){
		this.scan = scan;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		scan.stopScan();
		dialog.dismiss();
		ActivityLauncher.finishWithResult(scan, 1240, new String[]{});
		scan.finish();
	}
}
