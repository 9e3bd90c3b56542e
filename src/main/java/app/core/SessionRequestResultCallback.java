package app.core;

import api.parse.AppConfig;
import logging.Logger;

public class SessionRequestResultCallback implements ReportCallback
{
    public final Controller owner;

    public SessionRequestResultCallback(Controller owner)
    {
        this.owner = owner;
    }

    @Override
    public void onComplete()
    {
        Logger.info(TextStyle.unscramble(""), JsonRequestBuilder.decodeXor(""));
        Controller.notifyError(owner, TextStyle.unscramble(""));
    }

    @Override
    public void onResult(AppConfig config, String errorMsg)
    {
        Logger.info(TextStyle.unscramble(""), JsonRequestBuilder.decodeXor(""));

        String result = Controller.checkDeviceId(owner, config, errorMsg);

        Controller.notifyError(owner, result);
        TapPayManager.getInstance().refreshState();
    }
}
