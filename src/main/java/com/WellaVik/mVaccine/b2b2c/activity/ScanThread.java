package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;

/** BackgroundScanActivity's scan: update step, rooting check, then the app scan. */
final class ScanThread extends Thread {
    final BackgroundScanActivity activity;

    ScanThread(BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BackgroundScanActivity.scanLock.lock();
        CommonUtil.isRunFromBackgroundScanActivity = true;
        try {
            if (activity.updater == null) {
                activity.updater = new SmartMedicUpdaterImpl(activity.getApplicationContext());
            }
            activity.checkUpdateState();
            activity.handleScanProgress(0);
            if (activity.prepareScan(false)) {
                activity.runScan();
            }
        } finally {
            CommonUtil.isRunFromBackgroundScanActivity = false;
            BackgroundScanActivity.scanLock.unlock();
        }
    }
}
