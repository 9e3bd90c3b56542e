/*
 * Handler tied to a given Looper that shows each message's what code as a toast through
 * Global.showToast with the stored context.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MessageHandler extends Handler {
    final Context context;

    MessageHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }
    @Override
    public void handleMessage(Message msg) {
        Global.showToast(context, msg.what);
    }
}
