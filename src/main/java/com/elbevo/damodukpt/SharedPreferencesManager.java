package com.elbevo.damodukpt;

import android.content.Context;

/**
 * Plain SharedPreferences access by file name, mode and key; a missing value reads as "".
 */
public class SharedPreferencesManager {
    public static String readData(Context context, String name, int mode, String key) {
        return context.getSharedPreferences(name, mode).getString(key, "");
    }

    public static void writeData(Context context, String name, int mode, String key, String value) {
        context.getSharedPreferences(name, mode).edit().putString(key, value).apply();
    }
}
