package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

final class PatternUpdateTask implements Runnable {
    final Context context;
    final String url;
    final CompletionListener listener;

    PatternUpdateTask(Context context, String url, CompletionListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        ScanHelper.applyPattern(context, url);
        listener.onComplete();
    }
}
