package com.elvoria.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtil {

    /**
     * A short toast at the default position.
     */
    public static void def(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A short toast in the centre of the screen.
     */
    public static void centerS(String msg, Context context) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
