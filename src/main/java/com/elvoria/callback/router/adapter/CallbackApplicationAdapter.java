/*
 * Hooks the application lifecycle so that JCCallback is initialized with the Application during
 * proxy creation. The attach-base-context override only defers to the superclass.
 */
package com.elvoria.callback.router.adapter;

import android.app.Application;
import android.content.Context;

import com.elvoria.callback.JCCallback;
import com.elvoria.router.lifecycle.ApplicationLifecycleAdapter;

public class CallbackApplicationAdapter extends ApplicationLifecycleAdapter {

    public static CallbackApplicationAdapter getInstance() {
        return InnerSingletonHolder.instance;
    }

    private static class InnerSingletonHolder {
        private static final CallbackApplicationAdapter instance = new CallbackApplicationAdapter();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.onProxyAttachBaseContext(base);
    }

    @Override
    public void onProxyCreate(Application application) {
        // The superclass handling runs first, and JCCallback.init follows with the same
        // Application instance.
        super.onProxyCreate(application);

        //初始化相关服务
        JCCallback.init(application);
    }
}
