/*
 * Singleton application lifecycle listener that starts tracking when the application proxy is
 * created.
 */
package com.elvoria.track.router.adapter;

import android.app.Application;

import com.elvoria.router.lifecycle.ApplicationLifecycleAdapter;
import com.elvoria.track.TrackController;
import com.elvoria.track.control.TrackLogController;

public class TrackApplicationAdapter extends ApplicationLifecycleAdapter {

    public static TrackApplicationAdapter getInstance() {
        return InnerSingletonHolder.instance;
    }

    private static class InnerSingletonHolder {
        private static final TrackApplicationAdapter instance = new TrackApplicationAdapter();
    }

    @Override
    public void onProxyCreate(Application application) {
        super.onProxyCreate(application);
        // TrackController is initialized first, then TrackLogController, which prepares its log
        // file under the application's files directory.
        TrackController.init(application);
        TrackLogController.init(application);
    }
}
