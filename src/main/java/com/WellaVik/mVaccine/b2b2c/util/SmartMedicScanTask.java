/*
 * Runs a SmartMedic scan and reports one boolean. OnFinished(false) follows a detection, a
 * detection after an update, or any exception. Otherwise OnFinished(needUpdate) is sent, so true
 * means an update was applied and the rescan was clean.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import com.WellaVik.mVaccine.b2b2c.StaticValues;
import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

final class SmartMedicScanTask implements Runnable {
    final Context context;
    final CommonUtil.CkEmListener listener;
    final String name;

    SmartMedicScanTask(Context context, CommonUtil.CkEmListener listener, String name) {
        this.context = context;
        this.listener = listener;
        this.name = name;
    }

    @Override
    public void run() {
        try {
            SmartMedic.init(context);
            SmartMedicScannerImpl manager = new SmartMedicScannerImpl(context);
            boolean isMalware = manager.H_2();

            VLog.log(CommonUtil.logTag, ScanOption.decode("") + isMalware);

            if (isMalware) {
                listener.OnFinished(false);
            } else {
                // The update check happens only after a clean first scan; a detection reports
                // false without checking for updates.
                boolean needUpdate = ScanHelper.needsUpdate(context);

                VLog.log(CommonUtil.logTag, StaticValues.decode("") + needUpdate);

                if (needUpdate) {
                    ScanHelper.update(context, name);
                    // After ScanHelper.update, a new scanner instance repeats the scan, and a
                    // detection then reports false instead of true.
                    manager = new SmartMedicScannerImpl(context);
                    isMalware = manager.H_2();

                    VLog.log(CommonUtil.logTag, ScanOption.decode("") + isMalware);

                    if (isMalware) {
                        listener.OnFinished(false);
                        return;
                    }
                }

                listener.OnFinished(needUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
            VLog.log(CommonUtil.logTag, "");
            listener.OnFinished(false);
        }
    }
}
