package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.SharedPreferences;

/** String hider for keys (hands its argument back unchanged) and the banner settings kept in preferences. */
public final class KeyStrings {
    private static final String PREFS = "mvaccine_banner";

    public static String get(String value) {
        return value;
    }

    public static String keyName(String value) {
        return value;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** number of banners shown at once */
    public static int getBannerCount(Context context) {
        return prefs(context).getInt("bannerCount", 1);
    }

    public static int getLastBannerIndex(Context context) {
        return prefs(context).getInt("lastBannerIndex", -1);
    }

    public static void setLastBannerIndex(Context context, int index) {
        prefs(context).edit().putInt("lastBannerIndex", index).apply();
    }
}
