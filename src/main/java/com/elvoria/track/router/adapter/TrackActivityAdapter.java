/*
 * Singleton activity lifecycle listener that forwards resume and pause to TrackController after
 * the parent's own handling.
 */
package com.elvoria.track.router.adapter;

import com.elvoria.router.lifecycle.ActivityLifecycleAdapter;
import com.elvoria.track.TrackController;

public final class TrackActivityAdapter extends ActivityLifecycleAdapter {

    public static TrackActivityAdapter getInstance() {
        return InnerSingletonHolder.instance;
    }

    /**
     * The holder class creates the instance lazily on the first getInstance call, with thread
     * safety from class initialization.
     */
    private static class InnerSingletonHolder {
        private static final TrackActivityAdapter instance = new TrackActivityAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackController.onPause();
    }
}
