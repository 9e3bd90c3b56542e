/*
 * Click listener that reads the locally stored pattern version and engine version and shows them
 * in an alert dialog whose title, button and labels come from ScanOption.decode.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.AlertDialog;
import android.view.View;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;

final class VersionInfoClickListener implements View.OnClickListener {

    final UiScanActivity activity;

    VersionInfoClickListener(UiScanActivity uiScanActivity) {
        this.activity = uiScanActivity;
    }

    @Override
    public void onClick(View view) {
        String str = CommonUtil.getLocalPatternVersion(this.activity.getApplicationContext());
        String str2 = CommonUtil.getLocalEngineVersion(this.activity.getApplicationContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(ScanOption.decode(""));
        // The positive button's listener only dismisses the dialog.
        builder.setPositiveButton(ScanOption.decode(""), new VersionDialogDismissListener(this));
        // The message joins four parts in order: a decoded label, the pattern version, a second
        // decoded label, and the engine version.
        builder.setMessage(new StringBuilder().insert(0, ScanOption.decode("")).append(str).append(ScanOption.decode("")).append(str2).toString());
        builder.show();
    }
}
