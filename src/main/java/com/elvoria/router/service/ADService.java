package com.elvoria.router.service;

import android.content.Context;

import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCInitListener;

/**
 * Entry to the ad framework: its start and the splash ads.
 */
public interface ADService {

    /**
     * Starts the ad framework and reports initSuccess or initFailure to the listener.
     */
    void init(JCInitListener listener);

    JCSplash createSplashAd(Context context, String areaId);
}
