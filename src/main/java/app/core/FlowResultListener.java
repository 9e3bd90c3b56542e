package app.core;

import api.parse.AppConfig;
import logging.Logger;

/**
 * Result of a pending token request: keeps the authorisation, then reports it or checks the install state.
 */
public class FlowResultListener implements ReportCallback {

    public final Controller owner;
    public final boolean readyToScreen;

    public FlowResultListener(Controller owner, boolean readyToScreen) {
        this.owner = owner;
        this.readyToScreen = readyToScreen;
    }

    @Override
    public void onComplete() {
        Logger.logWarning("FlowResultListener", "no reply");
        Controller.notifyError(owner, PayloadCodec.decode(""));
    }

    @Override
    public void onResult(AppConfig config, String result) {
        Logger.logWarning("FlowResultListener", result);
        String message = Controller.handleAuthResult(owner, config, result, config.getSecondValue());
        if (readyToScreen)
            Controller.notifyError(owner, message);
        else
            Controller.runCheckInstall(owner);
    }
}
