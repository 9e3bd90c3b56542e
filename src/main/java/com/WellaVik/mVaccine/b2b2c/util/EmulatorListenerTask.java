package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

final class EmulatorListenerTask implements Runnable {
    final Context context;
    final CommonUtil.CkEmListener listener;

    EmulatorListenerTask(Context context, CommonUtil.CkEmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.OnFinished(CommonUtil.isEmulator(context));
    }
}
