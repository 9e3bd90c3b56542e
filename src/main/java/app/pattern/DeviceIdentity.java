package app.pattern;

import android.content.Context;
import android.provider.Settings;

/** This device's identity for the pattern key (ANDROID_ID); also a string hider of the pattern tasks. */
public final class DeviceIdentity {

    private final Context context;

    public DeviceIdentity(Context context) {
        this.context = context;
    }

    public String getPrimaryId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** String hider: hands its argument back. */
    public static String decodeString(String input) {
        return input;
    }
}
