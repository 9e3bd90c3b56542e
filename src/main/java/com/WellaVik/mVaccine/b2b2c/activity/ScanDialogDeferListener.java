/*
 * Dialog button handler that dismisses the dialog, passes result code 1210 with the activity's
 * scanReport to ActivityLauncher and sets the activity's scanState to 1, without finishing the
 * activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;

final class ScanDialogDeferListener implements DialogInterface.OnClickListener {
	final ScanDialogs dialogs;

	ScanDialogDeferListener(ScanDialogs dialogs){
		this.dialogs = dialogs;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ActivityLauncher.finishWithResult(dialogs.activity, 1210, new String[]{dialogs.activity.scanReport});
		dialogs.activity.scanState = 1; 
	}
}
