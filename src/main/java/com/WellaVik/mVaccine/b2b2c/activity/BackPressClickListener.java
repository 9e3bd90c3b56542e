/*
 * Routes a view click to the owning BackgroundScanActivity's onBackPressed, so the view acts the
 * same as the system back key.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class BackPressClickListener implements View.OnClickListener {
	final BackgroundScanActivity activity;

	BackPressClickListener(BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
