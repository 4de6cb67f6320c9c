/*
 * Forwards activity lifecycle events to the conversion SDK. Creation runs
 * CallbackHandler.handle(), while resume and pause hand the task's top activity to JCCallback.
 * Each override calls super first.
 */
package com.elvoria.callback.router.adapter;

import android.os.Bundle;

import com.elvoria.callback.JCCallback;
import com.elvoria.callback.control.CallbackHandler;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.router.lifecycle.ActivityLifecycleAdapter;

public class CallbackActivityAdapter extends ActivityLifecycleAdapter {

    public static CallbackActivityAdapter getInstance() {
        return InnerSingletonHolder.instance;
    }

    private static class InnerSingletonHolder {
        private static final CallbackActivityAdapter instance = new CallbackActivityAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallbackHandler.handle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These hooks receive no Activity, so the current one is taken from SDKContext.
        JCCallback.eventOnResume(SDKContext.getInstance().getTaskTopActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        JCCallback.eventOnPause(SDKContext.getInstance().getTaskTopActivity());
    }
}
