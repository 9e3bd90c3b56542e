/*
 * Dialog button handler for BackgroundScan that dismisses the dialog, passes result code 1260 with
 * an empty argument array to ActivityLauncher, and then finishes the screen.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;

final class BackgroundScanCancelListener implements DialogInterface.OnClickListener {
	
	final BackgroundScan scan;

	BackgroundScanCancelListener(BackgroundScan scan) {
		this.scan = scan;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		ActivityLauncher.finishWithResult(scan, 1260, new String[]{});
		scan.finish();
	}
}
