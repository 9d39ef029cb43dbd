/*
 * Reads and writes integer settings in the one "appconfig" SharedPreferences file, using the
 * Application found by ApplicationProvider so callers need no Context.
 */
package com.alrofen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * 获取shared prefs
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("appconfig", Context.MODE_MULTI_PROCESS);
    }

    /**
     * 获取设置值
     */
    public static int getSetting(String key, int defVal) {
        return getPrefs(ApplicationProvider.getContext())
                .getInt(key, defVal);
    }

    /**
     * 修改设置值
     */
    public static void putSetting(String key, int val) {
        // apply updates the in-memory values at once and writes to disk asynchronously, without
        // reporting failure.
        getPrefs(ApplicationProvider.getContext())
                .edit()
                .putInt(key, val)
                .apply();
    }

}
