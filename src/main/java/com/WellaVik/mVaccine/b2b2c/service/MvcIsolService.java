package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs in an isolated process (android:isolatedProcess in the manifest) and answers through
 * MagiskDetector whether Magisk's mounts show in this process's memory maps.
 */
public final class MvcIsolService extends Service {
    static final String TAG = "MvcIsolService";

    /** traces Magisk leaves in /proc/<pid>/maps */
    final String[] magiskStrings = {"/sbin/.magisk", "/sbin/.core/mirror", "/sbin/.core/img", "/sbin/.core/db-0/magisk.db", "/.magisk/", "magisk"};

    @Override
    public IBinder onBind(Intent intent) {
        return new MagiskDetector(this);
    }
}
