package app.core;

import api.parse.AppConfig;
import common.Logger2;

public class ResultHandler2 implements ReportCallback
{
    public final LauncherManager owner;

    public ResultHandler2(LauncherManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onComplete()
    {
        Logger2.info(TextStyle.unscramble(""), JsonRequestBuilder.decodeXor(""));
        LauncherManager.reportMessage(owner, TextStyle.unscramble(""));
    }

    @Override
    public void onFailure(AppConfig config, String errorMsg)
    {
        Logger2.info(TextStyle.unscramble(""), JsonRequestBuilder.decodeXor(""));

        String result = LauncherManager.checkDeviceId(owner, config, errorMsg);

        LauncherManager.reportMessage(owner, result);
        TapPayManager.getInstance().refreshState();
    }
}
