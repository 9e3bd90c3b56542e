/*
 * Dialog button handler that dismisses the dialog, marks the activity as finishing, passes result
 * code 1210 with rootInfo to ActivityLauncher and finishes the activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;

final class BackgroundScanActivityRestartListener implements DialogInterface.OnClickListener{
	final BackgroundScanActivity activity;
	
	BackgroundScanActivityRestartListener(BackgroundScanActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finishRequested = true;
		ActivityLauncher.finishWithResult(activity, 1210, new String[]{activity.rootInfo});
		activity.finish();

		// After finish() the static scanOutcome is set to 2 and notification 12345 is cancelled
		// through the application context, which stays usable while the activity is closing.
		BackgroundScanActivity.scanOutcome = 2; 
		NotificationHelper.cancelNotification(activity.getApplicationContext(), 12345);

	}
}
