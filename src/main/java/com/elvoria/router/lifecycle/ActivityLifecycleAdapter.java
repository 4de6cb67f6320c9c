package com.elvoria.router.lifecycle;

import android.os.Bundle;

/**
 * Base of each module's activity hooks. ELVORIAProxy calls them for every activity that is
 * created, resumed or paused; the defaults do nothing.
 */
public abstract class ActivityLifecycleAdapter {

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
