package broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-app broadcasts over androidx LocalBroadcastManager.
 */
public final class LocalBroadcaster {
    private final LocalBroadcastManager manager;

    private LocalBroadcaster(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcaster getInstance(Context context) {
        return new LocalBroadcaster(context);
    }

    public boolean send(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
