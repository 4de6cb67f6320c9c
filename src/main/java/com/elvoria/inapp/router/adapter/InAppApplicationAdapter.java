package com.elvoria.inapp.router.adapter;

import android.app.Application;

import com.elvoria.inapp.InAppContext;
import com.elvoria.inapp.control.InAppController;
import com.elvoria.router.lifecycle.ApplicationLifecycleAdapter;

/**
 * A lazily held singleton. Starts the in-app module when the application proxy is created: the
 * strategy first, then the ad SDK, then the splash on each return to the app.
 */
public class InAppApplicationAdapter extends ApplicationLifecycleAdapter {

    public static InAppApplicationAdapter getInstance() {
        return InnerSingletonHolder.instance;
    }

    private static class InnerSingletonHolder {
        private static final InAppApplicationAdapter instance = new InAppApplicationAdapter();
    }

    @Override
    public void onProxyCreate(Application application) {
        super.onProxyCreate(application);
        InAppContext.getInstance().init();
        InAppController.getInstance().init();
        InAppController.getInstance().registerSDKLife();
    }
}
