package com.pririra.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import logging.DebugListener;

import app.core.ResultListener;

public class LauncherLinker {

    // Decodes a string by XOR-ing its characters from the end, alternating two keys.
    public static String xorDecode(String s) {
        int k = (s = new String(s.toCharArray())).length();
        char c[] = new char[k];
        k--;
        while (k >= 0) {
            char c1 = s.charAt(k);
            c1 ^= 0x1e;
            c[k] = c1;
            --k;
            if (k < 0)
                return new String(c);

            c1 = s.charAt(k);
            c1 ^= 0x5a;
            c[k] = c1;
            k--;
        }

        return new String(c);
    }

    public LauncherLinker(Context context) {
        this(context,  null);
    }

    public LauncherLinker(Context context, Activity activity, LauncherListener launcherListener) {
        LauncherPririRa.getInstance().init(context, launcherListener);
    }

    public LauncherLinker(Context context,  LauncherListener launcherListener) {
        this(context,null, launcherListener);
    }
    public void initPririraSDK(String s, String s1) {
        LauncherPririRa.getInstance().initPririRaSDK(s, s1);
    }

    public boolean isCloudMessageForFCC(Intent intent) {
        return LauncherPririRa.getInstance().isCloudMessageForPririRaService(intent);
    }
    public void requestDeleteUser() {
        LauncherPririRa.getInstance().requestDeleteUser();
    }
    public void requestDeleteUser(String s) {
        LauncherPririRa.getInstance().requestDeleteUser(s);
    }
    public void runPririraService(Intent intent) {
        LauncherPririRa.getInstance().runPririRaService(intent);
    }
    public boolean runService(Intent intent) {
        return LauncherPririRa.getInstance().startService(intent);
    }
    public void setDebugListener(DebugListener debugListener) {
        LauncherPririRa.getInstance().setDebugListener(debugListener);
    }
    public void setProductionCapture(boolean flag) {
        LauncherPririRa.getInstance().setProductionCapture(flag);
    }
    public void setServiceAgreement(String s, String s1, boolean flag) {
        LauncherPririRa.getInstance().setServiceAgreement(s, s1, flag);
    }
    public void setServiceListener(ResultListener resultListener) {
        LauncherPririRa.getInstance().setServiceListener(resultListener);
    }
}
