package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.infopush.IPELockService;

/**
 * Shows the waiting info push once the device is unlocked.
 */
public class KeyguardReceiver extends BroadcastReceiver {

    public final IPELockService service;

    public KeyguardReceiver(IPELockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IPELockService.releaseReceivers(service);
        IPELockService.showContent(service);
        service.stopSelf();
    }
}
