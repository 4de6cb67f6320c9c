/*
 * Passes the application's lifecycle on to ELVORIAProxy: base context attach, create,
 * configuration change and terminate, each right after the superclass call. It also tracks the
 * current activity through lifecycle callbacks registered in onCreate. getInstance reads a static
 * weak reference that is set in onCreate, so it must not be called before then, while mInstance is
 * still null.
 */
package com.elvoria.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * ELVORIAProxy add application class.
 */
public class ELVORIAApplication extends Application {
    private static WeakReference<ELVORIAApplication> mInstance = null;

    /**
     * Strong reference to the tracked activity, read through getCurrentActivity; it is null until
     * the first activity is created.
     */
    private Activity currActivity = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the proxy gets the base context before any other callback.
        ELVORIAProxy.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before onProxyCreate, so getInstance already returns this application while
        // onProxyCreate runs.
        mInstance = new WeakReference<>(this);
        ELVORIAProxy.onProxyCreate(this);
        initGlobeActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ELVORIAProxy.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ELVORIAProxy.onProxyTerminate();
    }

    /**
     * currActivity follows the most recently created, started or resumed activity. Pause and stop
     * leave it unchanged; its destroy clears it.
     */
    private void initGlobeActivity() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                currActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currActivity == activity) {
                    currActivity = null;
                }
            }
        });
    }

    public static ELVORIAApplication getInstance() {
        return mInstance.get();
    }

    /**
     * Can return null, for example after the tracked activity is destroyed and before the next one
     * is created, started or resumed.
     */
    public Activity getCurrentActivity() {
        return currActivity;
    }
}
