package com.WellaVik.mVaccine.b2b2c.util;

import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;

/** The background scan of ScanManager: update step, rooting check, then the app scan. */
final class ScanThread extends Thread {
    final ScanManager manager;

    ScanThread(ScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ScanManager.lock.lock();
        CommonUtil.isRun = true;
        try {
            if (!manager.scanTarget.isEmpty()) {
                manager.showScanNotification();
            }
            manager.validateInstalledFile();
            manager.updater = new SmartMedicUpdaterImpl(manager.context);
            manager.runScanStage(0);
            if (manager.checkScanReady(false)) {
                manager.startScanner();
            }
        } finally {
            CommonUtil.isRun = false;
            ScanManager.lock.unlock();
        }
    }
}
