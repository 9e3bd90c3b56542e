package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

final class EmulatorCheckTask implements Runnable {
    final Context context;
    final ResultCallback callback;

    EmulatorCheckTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(CommonUtil.isEmulator(context));
    }
}
