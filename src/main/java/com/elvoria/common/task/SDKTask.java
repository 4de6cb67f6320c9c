package com.elvoria.common.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class SDKTask {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SDKTask() {
    }

    private static class InnerSingletonHolder {
        private static final SDKTask INSTANCE = new SDKTask();
    }

    public static SDKTask getInstance() {
        return InnerSingletonHolder.INSTANCE;
    }

    /**
     * Runs at once when called on the main thread, else posts it to the main looper.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
