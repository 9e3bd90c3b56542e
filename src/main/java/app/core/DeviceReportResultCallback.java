package app.core;

import api.parse.AppConfig;
import logging.Logger;

/**
 * Result of the device report (run mode F).
 */
public class DeviceReportResultCallback implements ReportCallback {

    public final Controller owner;

    public DeviceReportResultCallback(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        Logger.logWarning("TransactionCallback2", "no reply");
        Controller.notifyError(owner, PayloadCodec.decode(""));
    }

    @Override
    public void onResult(AppConfig config, String result) {
        Logger.logWarning("TransactionCallback2", result);
        Controller.notifyError(owner, Controller.normalizeResult(owner, config, result));
    }
}
