package com.elbevo.damodukpt;

import android.content.Context;

/** String values kept in a named SharedPreferences file. */
public final class SharedPreferencesManager {

    private SharedPreferencesManager() {
    }

    /** The stored value, or "" when there is none. */
    public static String readData(Context context, String name, int mode, String key) {
        return context.getSharedPreferences(name, mode).getString(key, "");
    }

    public static void writeData(Context context, String name, int mode, String key, String value) {
        context.getSharedPreferences(name, mode).edit().putString(key, value).apply();
    }
}
