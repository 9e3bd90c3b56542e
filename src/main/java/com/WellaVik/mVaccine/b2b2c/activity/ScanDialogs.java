package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;
import com.WellaVik.mVaccine.b2b2c.util.Global;

import java.util.ArrayList;

/** ScanActivity's messages on the main thread: progress, toasts, rooting dialogs, the end of the scan. */
@SuppressWarnings("deprecation")
final class ScanDialogs extends Handler {
    final ScanActivity activity;

    ScanDialogs(ScanActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    private void alert(String message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, positive);
        if (negative != null) {
            builder.setNegativeButton(android.R.string.cancel, negative);
        }
        activity.baseDialog = builder.create();
        if (!activity.isFinishing()) {
            activity.baseDialog.show();
        }
    }

    private void leave(int result) {
        ActivityLauncher.finishWithResult(activity, result, activity.scanReport);
        activity.finish();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 1:
                if (activity.totalItems > 0 && activity.progressWheel != null) {
                    activity.progressMaxTerm();
                }
                break;
            case 5:
                Global.ToastMessage(activity.getApplicationContext(), 5);
                leave(1000);
                break;
            case 9:
            case 12:
            case 13:
            case 14:
            case 15:
                Global.ToastMessage(activity.getApplicationContext(), msg.what);
                break;
            case 10:
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                if (!activity.isFinishing()) {
                    activity.progressDialog.show();
                }
                break;
            case 11:
                if (activity.progressDialog != null && !activity.isFinishing()) {
                    activity.progressDialog.dismiss();
                }
                break;
            case 92:
                alert(activity.scanReport, (d, w) -> leave(1240), null);
                break;
            case 93:
            case 94:
            case 98:
                alert(activity.scanReport, new ScanDialogExitListener(this), null);
                break;
            case 95:
            case 96:
                alert(activity.scanReport, new ScanDialogDeferListener(this), new ScanDialogExitListener(this));
                break;
            case 97: {
                ArrayList results = ScanActivity.dbManager.renewalVList(activity.getPackageManager(), ScanActivity.dbManager.getVList());
                if (results.size() > 0) {
                    if (ScanActivity.scanListener != null) {
                        ScanActivity.scanListener.onScanComplete(results);
                    }
                    activity.openResultLog(true);
                } else {
                    leave(1000);
                }
                break;
            }
            case 200:
                alert(activity.scanReport, (d, w) -> leave(1250), null);
                break;
            default:
                break;
        }
    }
}
