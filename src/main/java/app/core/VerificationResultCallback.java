package app.core;

import api.parse.AppConfig;
import logging.Logger;

/**
 * Result of the verification (run modes g and m): keeps the authorisation the server gave.
 */
public class VerificationResultCallback implements ReportCallback {

    public final Controller owner;

    public VerificationResultCallback(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        Logger.logWarning("StateListener2", "no reply");
        Controller.runCleanup(owner);
        Controller.notifyError(owner, PayloadCodec.decode(""));
    }

    @Override
    public void onResult(AppConfig config, String result) {
        Logger.logWarning("StateListener2", result);
        Controller.notifyError(owner, Controller.handleAuthResult(owner, config, result, config.getSecondValue()));
    }
}
