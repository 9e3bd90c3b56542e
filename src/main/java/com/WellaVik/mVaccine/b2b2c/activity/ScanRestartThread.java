package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;

/** Runs ScanActivity's scan again after the user chose to go on. */
final class ScanRestartThread extends Thread {
    final ScanActivity activity;

    ScanRestartThread(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ScanActivity.lock.lock();
        CommonUtil.isRunFromScanActivity = true;
        try {
            activity.startScan();
        } finally {
            CommonUtil.isRunFromScanActivity = false;
            ScanActivity.lock.unlock();
        }
    }
}
