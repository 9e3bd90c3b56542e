package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;

/** UiScanActivity's close button: leaves with result 1100. */
final class StopButtonListener implements View.OnClickListener {
    final UiScanActivity activity;

    StopButtonListener(UiScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivityLauncher.finishWithResult(activity, 1100);
        activity.finish();
    }
}
