package app.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Phone numbers, SIM operator and model of this device.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class SimInfoUtils {

    private SimInfoUtils() {
    }

    private static boolean canRead(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED;
    }

    /** @return the number of the default line or null when it can't be read */
    public static String getPhoneNumber(Context context) {
        if (context == null || !canRead(context))
            return null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return null;
        try {
            return normalize(tm.getLine1Number());
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String normalize(String number) {
        return number == null ? null : number.replaceAll("[^0-9+]", "");
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperator();
    }

    private static List<SubscriptionInfo> subscriptions(Context context) {
        if (!canRead(context))
            return null;
        SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        try {
            return sm == null ? null : sm.getActiveSubscriptionInfoList();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** @return the number of the SIM line that is the given number, or null when no line is */
    public static String findMatchingNumber(Context context, String number) {
        if (StringUtils.isBlank(number))
            return null;
        List<SubscriptionInfo> list = subscriptions(context);
        if (list == null)
            return null;
        for (SubscriptionInfo info : list) {
            String line = normalize(info.getNumber());
            if (number.equals(line))
                return line;
        }
        return null;
    }

    /** @return the telephony manager of the SIM line that is the given number, or null */
    public static TelephonyManager getTelephonyManagerForNumber(Context context, String number) {
        if (StringUtils.isBlank(number))
            return null;
        List<SubscriptionInfo> list = subscriptions(context);
        if (list == null)
            return null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        for (SubscriptionInfo info : list) {
            if (number.equals(normalize(info.getNumber())))
                return tm.createForSubscriptionId(info.getSubscriptionId());
        }
        return null;
    }
}
