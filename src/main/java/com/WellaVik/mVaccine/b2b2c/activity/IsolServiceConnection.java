package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;

final class IsolServiceConnection implements ServiceConnection {
    final BackgroundScanActivity activity;

    IsolServiceConnection(BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.isolService = IMvcIsolService.Stub.asInterface(service);
        activity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.isolService = null;
        activity.serviceBound = false;
    }
}
