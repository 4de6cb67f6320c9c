/*
 * Fans the host application's lifecycle calls out to fixed, ordered arrays of module adapters.
 * onProxyCreate fills SDKContext with the application, registers the activity callback object with
 * it, then calls each application adapter's onProxyCreate in array order. Activity hooks reach
 * ACTIVITY_ADAPTERS only through that callback, so none fire before onProxyCreate has run.
 * Configuration and terminate calls go to the same application adapters in the same order.
 */
package com.elvoria.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvoria.callback.router.adapter.CallbackActivityAdapter;
import com.elvoria.callback.router.adapter.CallbackApplicationAdapter;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.callback.SDKActivityLifecycleCallbacks;
import com.elvoria.inapp.router.adapter.InAppApplicationAdapter;
import com.elvoria.router.lifecycle.ActivityLifecycleAdapter;
import com.elvoria.router.lifecycle.ApplicationLifecycleAdapter;
import com.elvoria.track.router.adapter.TrackActivityAdapter;
import com.elvoria.track.router.adapter.TrackApplicationAdapter;

/**
 * Called by ELVORIAApplication. Starts the SDK and passes the application's and each activity's
 * lifecycle on to the modules' adapters.
 */
public class ELVORIAProxy {

    /**
     * Tracking first, then the conversion callbacks, then the in-app ads, whose start uses both.
     */
    private static final ApplicationLifecycleAdapter[] APPLICATION_ADAPTERS = {
            TrackApplicationAdapter.getInstance(),
            CallbackApplicationAdapter.getInstance(),
            InAppApplicationAdapter.getInstance()
    };

    /**
     * Only tracking and callbacks get activity hooks; the in-app module gets no activity events
     * from this proxy.
     */
    private static final ActivityLifecycleAdapter[] ACTIVITY_ADAPTERS = {
            TrackActivityAdapter.getInstance(),
            CallbackActivityAdapter.getInstance()
    };

    /**
     * Gives each activity's create, resume and pause to the activity adapters.
     */
    private static final SDKActivityLifecycleCallbacks ACTIVITY_CALLBACKS = new SDKActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each adapter gets the saved state but not the activity, so a hook cannot tell which
            // activity was created.
            for (ActivityLifecycleAdapter adapter : ACTIVITY_ADAPTERS) {
                adapter.onCreate(savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Runs for every activity that resumes, including moves between the app's own
            // activities, not only returns from the background.
            for (ActivityLifecycleAdapter adapter : ACTIVITY_ADAPTERS) {
                adapter.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (ActivityLifecycleAdapter adapter : ACTIVITY_ADAPTERS) {
                adapter.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Without this guard, a second onProxyCreate would register ACTIVITY_CALLBACKS again and every
     * activity event would reach each adapter twice.
     */
    private static boolean sActivityAdaptersJoined = false;

    public static void onProxyAttachBaseContext(Context base) {
        // No SDKContext setup happens here, so adapters must not rely on SDKContext in this hook
        // unless onProxyCreate has already run.
        for (ApplicationLifecycleAdapter adapter : APPLICATION_ADAPTERS) {
            adapter.onProxyAttachBaseContext(base);
        }
    }

    /**
     * The SDK context comes first: every module reads its context, app id and channel.
     */
    public static void onProxyCreate(Application application) {
        SDKContext.getInstance().setApplication(application);
        SDKContext.getInstance().init(application);
        // SDKContext lives for the whole process, so the activity adapters are joined to it once.
        if (!sActivityAdaptersJoined) {
            sActivityAdaptersJoined = true;
            SDKContext.getInstance().registerActivityLifecycleCallbacks(ACTIVITY_CALLBACKS);
        }
        for (ApplicationLifecycleAdapter adapter : APPLICATION_ADAPTERS) {
            // An exception thrown by one adapter ends the loop, so the adapters after it in the
            // array are never created.
            adapter.onProxyCreate(application);
        }
    }

    public static void onProxyConfigurationChanged(Configuration newConfig) {
        for (ApplicationLifecycleAdapter adapter : APPLICATION_ADAPTERS) {
            adapter.onProxyConfigurationChanged(newConfig);
        }
    }

    public static void onProxyTerminate() {
        // Terminate runs in creation order too, tracking first, not in reverse.
        for (ApplicationLifecycleAdapter adapter : APPLICATION_ADAPTERS) {
            adapter.onProxyTerminate();
        }
    }
}
