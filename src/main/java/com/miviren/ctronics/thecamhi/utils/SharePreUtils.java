/*
 * Static reads and writes of single values in a private SharedPreferences file named by the
 * caller, looked up again by name on every call. A missing key reads as false, 0, 0f or the empty
 * string, so a stored default cannot be told apart from an absent key. Writes use apply(), which
 * updates memory at once and the disk in the background.
 */
package com.miviren.ctronics.thecamhi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Small values kept in a named SharedPreferences file. */
public class SharePreUtils {

    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String file, Context context, String key) {
        return prefs(file, context).getBoolean(key, false);
    }

    public static void putBoolean(String file, Context context, String key, boolean value) {
        prefs(file, context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String file, Context context, String key) {
        return prefs(file, context).getInt(key, 0);
    }

    public static int getInt(String file, Context context, String key, int defValue) {
        return prefs(file, context).getInt(key, defValue);
    }

    public static void putInt(String file, Context context, String key, int value) {
        prefs(file, context).edit().putInt(key, value).apply();
    }

    public static float getFloat(String file, Context context, String key) {
        return prefs(file, context).getFloat(key, 0f);
    }

    public static String getString(String file, Context context, String key) {
        // A missing key gives "" rather than null.
        return prefs(file, context).getString(key, "");
    }

    public static void putString(String file, Context context, String key, String value) {
        prefs(file, context).edit().putString(key, value).apply();
    }

    public static void removeKey(String file, Context context, String key) {
        prefs(file, context).edit().remove(key).apply();
    }
}
