package com.WellaVik.mVaccine.b2b2c.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/** Messages of ScanManager's scan, on the main thread: toasts, rooting results, the end of the scan. */
final class ScanHandler extends Handler {
    final ScanManager manager;

    ScanHandler(ScanManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                Global.ToastMessage(manager.context, 5);
                ActivityLauncher.sendResultBroadcast(manager.context, 1000);
                manager.dismissToast();
                break;
            case 9:
            case 10:
            case 13:
                Global.ToastMessage(manager.context, msg.what);
                break;
            case 20:
                NotificationHelper.cancelNotification(manager.context, 12345);
                break;
            case 92:
                manager.launchScanActivity(1240, manager.reportTitle);
                break;
            case 93:
            case 94:
            case 98:
                manager.launchScanActivity(1200, manager.reportTitle, manager.resultSummary);
                break;
            case 95:
                manager.launchScanActivity(1220, manager.reportTitle, manager.resultSummary);
                manager.scanState = 1;
                break;
            case 96:
                manager.launchScanActivity(1210, manager.reportTitle, manager.resultSummary);
                manager.scanState = 2;
                break;
            case 97: {
                manager.dismissToast();
                ArrayList list = ScanManager.dbManager.renewalVList(manager.context.getPackageManager(), ScanManager.dbManager.getVList());
                if (list.size() > 0) {
                    manager.launchBackgroundScan();
                } else {
                    ActivityLauncher.sendResultBroadcast(manager.context, 1000);
                }
                break;
            }
            case 200:
                manager.launchScanActivity(1250, manager.reportTitle, manager.resultSummary);
                break;
            default:
                break;
        }
    }
}
