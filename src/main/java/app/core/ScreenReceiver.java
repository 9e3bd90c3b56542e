package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.infopush.IPELockService;

/**
 * Shows the waiting info push once the screen is on.
 */
public class ScreenReceiver extends BroadcastReceiver {

    public final IPELockService service;

    public ScreenReceiver(IPELockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IPELockService.releaseReceivers(service);
        IPELockService.showContent(service);
        service.stopSelf();
    }
}
