/*
 * Reads and writes strings in the app's default SharedPreferences. apply updates memory at once
 * and writes to disk asynchronously, so a read made right after a set already sees the new value.
 * A key that is absent returns defaultValue.
 */
package com.pos.lishuatwitter.view;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写
 */
public class PreferenceUtils {

    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
