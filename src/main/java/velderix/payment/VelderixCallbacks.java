/*
 * Groups static methods taking a VelderixEntryCallback for start, finish and cancel, a result
 * code, and pay data given as raw bytes plus a PayData object.
 */
package velderix.payment;

import com.velderia.velderix.entry.callback.VelderixEntryCallback;
import com.velderia.cellfiegw.proxy.PayData;

public final class VelderixCallbacks {

    public static void notifyStart(VelderixEntryCallback callback) {
    }

    public static void notifyFinish(VelderixEntryCallback callback) {
    }

    public static void notifyCancel(VelderixEntryCallback callback) {
    }

    public static void setResultCode(VelderixEntryCallback callback, int resultCode) {
    }

    public static void setPayData(VelderixEntryCallback callback, byte[] payBytes, PayData payData) {
    }
}
