package com.elvoria.common.utils;

import android.util.Log;

import com.elvoria.common.Const;

/**
 * Logs through android.util.Log. The debug level is an android.util.Log priority (2 VERBOSE to
 * 6 ERROR): a line is logged when its priority is at least the level.
 */
public class CommonLogUtil {

    private static int sDebugLevel = Log.VERBOSE;

    public static void setDebugLevel(int level) {
        sDebugLevel = level;
    }

    public static void d(String tag, String msg) {
        if (Log.DEBUG >= sDebugLevel) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Log.INFO >= sDebugLevel) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        i(Const.LOGGER_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (Log.ERROR >= sDebugLevel) {
            Log.e(tag, msg);
        }
    }
}
