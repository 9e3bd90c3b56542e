/*
 * Exposes a Messenger to bound clients and forwards the data Bundle of each incoming Message to a
 * LinkCallback registered through setCallback. The callback is static, so one registration serves
 * every instance until it is replaced. Messages that arrive while no callback is set are dropped.
 */
package m.client.android.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

public class KFTCIncomingService extends Service {

    final Messenger messenger = new Messenger(new IncomingHandler());
    private static LinkCallback linkCallback;

    public static final void setCallback(LinkCallback callback) {
        linkCallback = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            System.out.println("IncomingHandler");
            Bundle bundle = msg.getData();
            if (linkCallback != null) {
                linkCallback.receiveBundleFromLinkApp(bundle);
            }
        }
    }

}
