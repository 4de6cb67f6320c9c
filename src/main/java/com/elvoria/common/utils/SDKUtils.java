package com.elvoria.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.elvoria.common.framework.SDKContext;

/**
 * SDK-level checks that may ask the user for something.
 */
public class SDKUtils {

    /**
     * True when a network is connected. Without one it offers the network settings in a dialog
     * over the activity (when there is one) and returns false.
     */
    public static boolean checkNetToSettingDialog(final Activity activity) {
        Context context = activity != null ? activity : SDKContext.getInstance().getContext();
        if (CommonUtil.isNetConnect(context)) {
            return true;
        }
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle("Network unavailable")
                    .setMessage("Please check the network connection. Open the network settings?")
                    .setPositiveButton("Settings", (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                    .show();
        }
        return false;
    }
}
