package app.core;

import android.content.Context;

import com.pririra.launcher.LauncherPririRa;

/**
 * Push client of the launcher: makes sure a push token is on its way before a run needs it.
 */
public class LauncherClient {

    private static final LauncherClient instance = new LauncherClient();

    private LauncherClient() {
    }

    public static LauncherClient getInstance() {
        return instance;
    }

    public void prepare() {
        Context context = LauncherPririRa.getInstance().getContext();
        if (context == null)
            return;
        PrefsStore prefsStore = PrefsStore.getInstance();
        prefsStore.init(context);
        if (!StringUtils.isBlank(prefsStore.readSecondValue()))
            return;
        PushTokenThread pushTokenThread = PushTokenThread.getInstance();
        pushTokenThread.init(context, null);
        pushTokenThread.fetchToken();
    }
}
