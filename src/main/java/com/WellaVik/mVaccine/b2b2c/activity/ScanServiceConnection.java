package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;

/** The isolated service's connection of ScanActivity or UiScanActivity. */
final class ScanServiceConnection implements ServiceConnection {
    final ScanActivity scanActivity;
    final UiScanActivity uiScanActivity;

    ScanServiceConnection(ScanActivity activity) {
        this.scanActivity = activity;
        this.uiScanActivity = null;
    }

    ScanServiceConnection(UiScanActivity activity) {
        this.scanActivity = null;
        this.uiScanActivity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        IMvcIsolService service = IMvcIsolService.Stub.asInterface(binder);
        if (scanActivity != null) {
            scanActivity.isolService = service;
            scanActivity.serviceBound = true;
        } else {
            uiScanActivity.service = service;
            uiScanActivity.serviceBound = true;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (scanActivity != null) {
            scanActivity.isolService = null;
            scanActivity.serviceBound = false;
        } else {
            uiScanActivity.service = null;
            uiScanActivity.serviceBound = false;
        }
    }
}
