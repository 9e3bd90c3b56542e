package app.core;

import api.parse.AppConfig;
import logging.Logger;

/**
 * Result of the sync request (run mode b).
 */
public class SyncResultListener implements ReportCallback {

    public final Controller owner;
    public final String key;

    public SyncResultListener(Controller owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onComplete() {
        Logger.logWarning("SyncResultListener", "no reply");
        Controller.runCleanup(owner);
        Controller.notifyError(owner, PayloadCodec.decode(""));
    }

    @Override
    public void onResult(AppConfig config, String result) {
        Logger.logWarning("SyncResultListener", result);
        Controller.notifyError(owner, Controller.handleSync(owner, config, result));
    }
}
