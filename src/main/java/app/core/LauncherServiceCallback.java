package app.core;

import com.pririra.launcher.LauncherLinker;

/**
 * Service Callback class will give {@link ReportCallback} implementation.
 */
public class LauncherServiceCallback implements ReportCallback {
    public final ReportSender owner;

    public LauncherServiceCallback(ReportSender sender) {
        this.owner = sender;
    }

    @Override
    public void onComplete() {
        logging.Logger.logWarning(LauncherLinker.xorDecode(""), PhoneStateMonitor3.decodeXor(""));
    }

    @Override
    public void onResult(api.parse.AppConfig response, String serverResponseData) {
        logging.Logger.logWarning(LauncherLinker.xorDecode(""), PhoneStateMonitor3.decodeXor(""));
    }
}
