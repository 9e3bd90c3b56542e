package app.core;

import android.content.Context;

import com.pririra.launcher.LauncherPririRa;

/**
 * Keeps the pay screens' view of the launcher registration current; also a string hider.
 */
public class TapPayManager {

    private static final TapPayManager instance = new TapPayManager();

    private TapPayManager() {
    }

    public static TapPayManager getInstance() {
        return instance;
    }

    public static String decodeXor(String s) {
        return s;
    }

    /** Reloads the device registration after the launcher server changed it. */
    public void refreshState() {
        Context context = LauncherPririRa.getInstance().getContext();
        if (context != null)
            DeviceInfoStore.getInstance().init(context);
    }
}
