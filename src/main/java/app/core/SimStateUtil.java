package app.core;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Whether a SIM card is in the device.
 */
public final class SimStateUtil {

    private SimStateUtil() {
    }

    public static boolean isSimPresent(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
