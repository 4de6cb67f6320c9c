/*
 * Thin wrappers over SharedPreferences: each call fetches the named private file again and reads
 * or writes a single key, with no state kept here.
 */
package com.elvoria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value in a named preferences file (e.g. "jcext_adb") of the app.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getPreferences(Context context, String fileName) {
        // Android hands back the same instance for a file name, so these repeated lookups share
        // one in-memory copy.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return getPreferences(context, fileName).getInt(key, defValue);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the value, but a process crash may lose it.
        getPreferences(context, fileName).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String fileName, String key, long defValue) {
        return getPreferences(context, fileName).getLong(key, defValue);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        getPreferences(context, fileName).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return getPreferences(context, fileName).getString(key, defValue);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        getPreferences(context, fileName).edit().putString(key, value).apply();
    }
}
