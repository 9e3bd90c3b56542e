package app.core;

import api.parse.AppConfig;
import logging.Logger;

/**
 * Result of the key request (run mode i): moves the session into the device information.
 */
public class KeyRequestResultCallback implements ReportCallback {

    public final Controller owner;

    public KeyRequestResultCallback(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        Logger.logWarning("ResultListener2", "no reply");
        Controller.notifyError(owner, PayloadCodec.decode(""));
    }

    @Override
    public void onResult(AppConfig config, String result) {
        Logger.logWarning("ResultListener2", result);
        Controller.notifyError(owner, Controller.handleRegistration(owner, config, result));
    }
}
