package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.VListReportThread;

import java.util.ArrayList;

/**
 * Sends the detection list to the report server, then stops. The server's URL is the intent's
 * EXTRA_URL, else the system property "mvaccine.report.url".
 */
public final class DetectionResultSendService extends Service {
    public static final String EXTRA_URL = "url";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (url == null) {
            url = System.getProperty("mvaccine.report.url");
        }
        DBManager db = DBManager.getInstance(getApplicationContext(), ScanOption.decode(""), null, 2);
        ArrayList list = db.renewalVList(getPackageManager(), db.getVList());
        if (url == null || list.isEmpty()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final VListReportThread report = new VListReportThread(getApplicationContext(), url, list);
        new Thread(() -> {
            report.start();
            try {
                report.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
