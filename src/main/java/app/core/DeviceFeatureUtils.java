package app.core;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps (the launcher's overlay).
 */
public final class DeviceFeatureUtils {

    private DeviceFeatureUtils() {
    }

    public static boolean isEnabled(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
