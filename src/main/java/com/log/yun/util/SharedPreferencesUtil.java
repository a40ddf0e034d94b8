package com.log.yun.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.log.yun.app.ProjectApplication;

/**
 * Key-value store in the "config" preferences file of the application, e.g. "token" (String,
 * "" once logged out), "uid" (long) and "lastIndex" (int).
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getPreferences() {
        return ProjectApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * The value is stored by its type: String, Integer, Long, Boolean or Float. Any other type
     * is stored as its toString() text.
     */
    public static void saveData(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String getStringData(String key) {
        return getPreferences().getString(key, "");
    }

    /**
     * Returns 0 when nothing is stored under the key.
     */
    public static long getLongData(String key) {
        return getPreferences().getLong(key, 0L);
    }
}
