package com.elvoria.router.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Base of each module's application hooks. ELVORIAProxy passes every application call on to
 * each adapter; the defaults do nothing.
 */
public abstract class ApplicationLifecycleAdapter {

    public void onProxyAttachBaseContext(Context base) {
    }

    public void onProxyCreate(Application application) {
    }

    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    public void onProxyTerminate() {
    }
}
