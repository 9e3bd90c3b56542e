package app.core;

import api.parse.AppConfig;
import logging.Logger;

/**
 * Result of the registration of a pending request from a push (run mode j).
 */
public class StateListener implements ReportCallback {

    public final Controller owner;

    public StateListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        Logger.logWarning("StateListener", "no reply");
        Controller.notifyError(owner, PayloadCodec.decode(""));
    }

    @Override
    public void onResult(AppConfig config, String result) {
        Logger.logWarning("StateListener", result);
        Controller.notifyError(owner, Controller.handleEntry(owner, config, result));
    }
}
