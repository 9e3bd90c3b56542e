/*
 * Dialog button handler for BackgroundScan that passes result code 1100 with an empty argument
 * array to ActivityLauncher and then finishes the screen.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;

final class BackgroundScanExitListener implements DialogInterface.OnClickListener {
	
	final BackgroundScan scan;

	BackgroundScanExitListener(BackgroundScan scan) {
		this.scan = scan;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityLauncher.finishWithResult(scan, 1100, new String[]{});
		scan.finish();
	}
}
