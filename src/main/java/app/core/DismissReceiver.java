package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.infopush.IPELockService;

/**
 * Ends the info push service when its message is dismissed.
 */
public class DismissReceiver extends BroadcastReceiver {

    public final IPELockService service;

    public DismissReceiver(IPELockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IPELockService.releaseReceivers(service);
        service.stopSelf();
    }
}
