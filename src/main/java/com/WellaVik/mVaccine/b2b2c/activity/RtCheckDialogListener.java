/*
 * Dialog button handler for BgRtCheck that dismisses the dialog, sets result 1220 directly, passes
 * the same code with an empty array to ActivityLauncher and then finishes.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;

final class RtCheckDialogListener implements DialogInterface.OnClickListener {
	final BgRtCheck check;
	
	RtCheckDialogListener(BgRtCheck check){
		this.check = check;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		check.setResult(1220);
		ActivityLauncher.finishWithResult(check, 1220, new String[]{});
		check.finish();
	}
}
