package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.idongbusmart.R;

/** Asks the user to allow notifications so that scan results can be shown; opens the settings. */
public final class PermissionAlertActivity extends Activity {
    static final String TAG = "PermissionAlertActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this).setMessage(R.string.scan_noti_permission).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new PermissionAlertClickListener(this))
                .setNeutralButton(R.string.scan_settings, new PermissionSettingsListener(this))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
                .show();
    }
}
