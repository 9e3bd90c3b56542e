package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption;
import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.idongbusmart.R;

/**
 * The result and alert screen of a background scan: shows the result of the report code it was
 * started with (rooting, engine, remote control), or the number of detected apps, and hands the
 * user's answer back as the scan's result.
 */
public final class BackgroundScan extends Activity {
    int reportCode;
    String resultPath = "";
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        reportCode = intent.getIntExtra(ScanOption.decode(""), 0);
        String message = intent.getStringExtra(CheckRemoteOption.decode(""));
        String path = intent.getStringExtra(ScanOption.decode(""));
        if (path != null) {
            resultPath = path;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false);
        switch (reportCode) {
            case 0: {
                DBManager db = DBManager.getInstance(getApplicationContext(), ScanOption.decode(""), null, 2);
                int count = db.renewalVList(getPackageManager(), db.getVList()).size();
                builder.setTitle(R.string.scan_result_title).setMessage(getString(R.string.scan_result_count, count))
                        .setPositiveButton(android.R.string.ok, new BackgroundScanDialogListener(this))
                        .setNegativeButton(android.R.string.cancel, new BackgroundScanExitListener(this));
                break;
            }
            case 1210:
                builder.setMessage(message).setPositiveButton(android.R.string.ok, new BackgroundScanRestartListener(this));
                break;
            case 1240:
                builder.setMessage(message).setPositiveButton(android.R.string.ok, new BackgroundScanRetryListener(this));
                break;
            default:
                builder.setMessage(message).setPositiveButton(android.R.string.ok, new BackgroundScanDialogListener(this))
                        .setNegativeButton(android.R.string.cancel, new BackgroundScanCancelListener(this));
                break;
        }
        dialog = builder.create();
        dialog.show();
    }

    /** the user took the result: the detected apps are listed, or the code goes back to the caller */
    void onConfirm() {
        if (reportCode == 0) {
            startActivity(new Intent(this, ResultLogActivity.class));
        } else {
            ActivityLauncher.finishWithResult(this, reportCode, resultPath);
        }
        finish();
    }

    /** the scan is over: its notification goes */
    void stopScan() {
        NotificationHelper.cancelNotification(getApplicationContext(), 12345);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
