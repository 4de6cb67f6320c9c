package com.elvoria.common.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Delayed work, run on the main looper.
 */
public class TaskManager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private TaskManager() {
    }

    private static class InnerSingletonHolder {
        private static final TaskManager INSTANCE = new TaskManager();
    }

    public static TaskManager getInstance() {
        return InnerSingletonHolder.INSTANCE;
    }

    /**
     * Runs the runnable on the main thread after delayMs milliseconds.
     */
    public void run_proxyDelayed(Runnable runnable, long delayMs) {
        mHandler.postDelayed(runnable, delayMs);
    }
}
