/*
 * Runnable wrapper that calls CommonUtil.c with the captured arguments on whatever thread runs it,
 * then passes the returned string and the same flag2 array to the listener's onFinished.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

final class CommonCheckTask implements Runnable {
    final Context context;
    final boolean flag1;
    final String[] flag2;
    final int code;
    final CommonUtil.CListener listener;

    CommonCheckTask(Context context, boolean flag1, String[] flag2, int code, CommonUtil.CListener listener) {
        this.context = context;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.code = code;
        this.listener = listener;
    }

    @Override
    public void run() {
        String detectedItems = CommonUtil.c(context, flag1, flag2, code);
        listener.onFinished(detectedItems, flag2);
    }
}
