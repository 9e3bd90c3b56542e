package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;

import com.solrelia.smartmedic.ManagerController;

import java.util.Set;

/** The remote-control check of a resumed screen, off the main thread; a detection is told on it. */
final class AsyncCheckTask implements Runnable {
    final ActivityLifecycleMonitor monitor;
    final Activity activity;

    AsyncCheckTask(ActivityLifecycleMonitor monitor, Activity activity) {
        this.monitor = monitor;
        this.activity = activity;
    }

    @Override
    public void run() {
        final Set detectedApps = ManagerController.CheckRmControl(activity);
        if (monitor.option.isInternalCheck()) {
            detectedApps.addAll(ManagerController.checkRmInternal(activity));
        }
        if (detectedApps.size() > 0) {
            ActivityLauncher.sendResultBroadcast(activity, 1250, detectedApps.toString());
            activity.runOnUiThread(() -> monitor.listener.onDetected(detectedApps.toString(), activity));
        }
    }
}
