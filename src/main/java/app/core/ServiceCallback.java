package app.core;

/**
 * Forwards report callbacks to the launcher manager.
 */
public class ServiceCallback implements ReportCallback
{
    public final Controller host;

    public ServiceCallback(Controller launcherHost) {
        this.host = launcherHost;
    }

    @Override
    public void onComplete() {
        logging.Logger.logWarning(PayloadBuilder.unscramble(""), ResultHolder.unscramble(""));
        Controller.notifyError(host, PayloadBuilder.unscramble(""));
    }

    @Override
    public void onResult(api.parse.AppConfig response, String serverResponseData) {
        logging.Logger.logWarning(ResultHolder.unscramble(""), PayloadBuilder.unscramble(""));
        String message = Controller.applyStatusUpdate(host, response, serverResponseData);
        Controller.notifyError(host, message);
    }
}
