package app.core;

/**
 * Forwards report callbacks to the launcher manager.
 */
public class ServiceCallback implements ReportCallback
{
    public final LauncherManager host;

    public ServiceCallback(LauncherManager launcherHost) {
        this.host = launcherHost;
    }

    @Override
    public void onComplete() {
        common.Logger2.logWarning(PayloadBuilder.unscramble(""), ResultHolder.unscramble(""));
        LauncherManager.reportMessage(host, PayloadBuilder.unscramble(""));
    }

    @Override
    public void onResult(api.parse.AppConfig response, String serverResponseData) {
        common.Logger2.logWarning(ResultHolder.unscramble(""), PayloadBuilder.unscramble(""));
        String message = LauncherManager.applyStatusUpdate(host, response, serverResponseData);
        LauncherManager.reportMessage(host, message);
    }
}
