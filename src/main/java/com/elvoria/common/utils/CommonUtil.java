/*
 * Static helpers that each read one fact from the screen, the network, the clock or the app,
 * through the given Context; they keep no state between calls and need no call order.
 */
package com.elvoria.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * Small helpers for sizes, network state, time and the app itself.
 */
public class CommonUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.625 gives 26.25 + 0.5 = 26.75, cast to 26.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Whether an active network is connected (needs ACCESS_NETWORK_STATE).
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the device is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network yields a null info, which also counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Current time in whole seconds.
     */
    public static long getCurrSecondTimestamp() {
        // Integer division drops the milliseconds, so 12999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Whether this app's process runs in the foreground.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String processName = context.getApplicationInfo().processName;
        // The first process whose name matches the app's main process decides, and only
        // IMPORTANCE_FOREGROUND counts; a visible but not foreground process gives false.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // A process missing from the list is treated as background.
        return false;
    }

    /**
     * The app's launcher icon.
     */
    public static Drawable getIconDrawable(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }
}
