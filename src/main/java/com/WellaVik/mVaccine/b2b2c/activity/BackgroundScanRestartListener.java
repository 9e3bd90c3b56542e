/*
 * Dialog button handler for BackgroundScan that dismisses the dialog, passes result code 1210 with
 * resultPath to ActivityLauncher, finishes the screen and stops its scan. It then sets the static
 * BackgroundScanActivity.scanOutcome to 2 and cancels notification 12345.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;

final class BackgroundScanRestartListener implements DialogInterface.OnClickListener {
	final BackgroundScan scan;

	BackgroundScanRestartListener(BackgroundScan scan){
		this.scan = scan;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();		
		ActivityLauncher.finishWithResult(scan, 1210, new String[]{scan.resultPath});		
		scan.finish();

		scan.stopScan();
		
		BackgroundScanActivity.scanOutcome = 2; 
		NotificationHelper.cancelNotification(scan.getApplicationContext(), 12345);
	}
}
