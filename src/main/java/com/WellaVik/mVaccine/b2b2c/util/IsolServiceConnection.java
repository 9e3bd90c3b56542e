package com.WellaVik.mVaccine.b2b2c.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;

final class IsolServiceConnection implements ServiceConnection {
    final ScanManager manager;

    IsolServiceConnection(ScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        manager.isolService = IMvcIsolService.Stub.asInterface(service);
        manager.serviceAvailable = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager.isolService = null;
        manager.serviceAvailable = false;
    }
}
