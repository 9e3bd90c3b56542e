/*
 * Dialog button handler that dismisses the dialog, passes result code 1200 with the activity's
 * scanReport to ActivityLauncher and then finishes the activity held by the ScanDialogs instance.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;

final class ScanDialogExitListener implements DialogInterface.OnClickListener {
	final ScanDialogs dialogs;

	ScanDialogExitListener(ScanDialogs dialogs){
		this.dialogs = dialogs;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ActivityLauncher.finishWithResult(dialogs.activity, 1200, new String[]{dialogs.activity.scanReport});
		dialogs.activity.finish(); 
	}
}
