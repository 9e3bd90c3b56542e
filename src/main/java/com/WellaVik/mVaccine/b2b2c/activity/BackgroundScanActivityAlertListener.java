/*
 * Dialog button handler that dismisses the dialog, marks the activity as finishing, passes result
 * code 1250 with the activity's rootInfo to ActivityLauncher and then closes the activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;

final class BackgroundScanActivityAlertListener implements DialogInterface.OnClickListener{
	final BackgroundScanActivity activity;

	BackgroundScanActivityAlertListener(BackgroundScanActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// finishRequested is a field on the activity that the other BackgroundScanActivity dialog
		// handlers set the same way.
		activity.finishRequested = true;
		ActivityLauncher.finishWithResult(activity, 1250, new String[]{activity.rootInfo});
		activity.finish();
	}
}
