package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;

/** Updates the engine's lists from the remote-control option's update URL, once at a time. */
final class CkRmUpdateTask implements Runnable {
    final ActivityLifecycleMonitor monitor;
    final Activity activity;

    CkRmUpdateTask(ActivityLifecycleMonitor monitor, Activity activity) {
        this.monitor = monitor;
        this.activity = activity;
    }

    @Override
    public void run() {
        String url = monitor.option.getCkRmUpdateUrl();
        if (url == null || url.isEmpty()) {
            return;
        }
        CommonUtil.isCkRmUpdating = true;
        try {
            ScanHelper.applyPattern(activity.getApplicationContext(), url);
        } finally {
            CommonUtil.isCkRmUpdating = false;
        }
    }
}
