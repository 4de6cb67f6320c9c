/*
 * Declares the seven per-activity events, each with the same arguments that
 * Application.ActivityLifecycleCallbacks receives, so one listener can take every stage from
 * create to destroy.
 */
package com.elvoria.common.framework.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity callbacks that SDKContext forwards from the application.
 */
public interface SDKActivityLifecycleCallbacks {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
