// Stand-in for the commonlib library (not served by any registry): values in SharedPreferences, models
// stored as JSON.
package com.android.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.commonlib.CommonLib;
import com.google.gson.Gson;

public class BaseSPUtils {
    private static final Gson GSON = new Gson();

    private static SharedPreferences sp() {
        return CommonLib.getContext().getSharedPreferences("commonlib_sp", Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    /**
     * A null model removes the key.
     */
    public static void putModel(String key, Object model) {
        if (model == null) {
            sp().edit().remove(key).apply();
        } else {
            putString(key, GSON.toJson(model));
        }
    }

    public static <T> T getModel(String key, Class<T> type) {
        String json = getString(key, null);
        return json == null ? null : GSON.fromJson(json, type);
    }
}
