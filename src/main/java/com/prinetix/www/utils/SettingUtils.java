/*
 * Stores app settings in one private preferences file. The typed accessor is chosen from the
 * runtime type of the default or new value, so callers use one pair of methods for booleans, ints
 * and strings.
 */
package com.prinetix.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置存取（SharedPreferences 文件 kd_settings），类型由默认值决定：Boolean、Integer，其他按 String
 */
public class SettingUtils {

    public static final String PREFS_NAME = "kd_settings";

    @SuppressWarnings("unchecked")
    public static <T> T getSharedPreferences(Context context, String key, T defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Object value;
        // The default's class chooses the getter, so a key must always be read with the same kind
        // of default it was written with. SharedPreferences throws ClassCastException when the
        // kinds differ.
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else {
            // Any other default, such as a Long, is read as its toString text. Only Boolean,
            // Integer and String come back as the same type.
            value = sp.getString(key, defValue == null ? null : defValue.toString());
        }
        return (T) value;
    }

    public static void setEditor(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // A null value makes putString remove the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply makes the new value visible to reads at once and writes it to disk in the
        // background.
        editor.apply();
    }
}
