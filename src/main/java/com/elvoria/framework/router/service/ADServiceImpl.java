package com.elvoria.framework.router.service;

import android.content.Context;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.impl.JCSplashImpl;
import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCInitListener;
import com.elvoria.router.service.ADService;

/**
 * Starts the ad framework and makes its splash ads.
 */
public class ADServiceImpl implements ADService {

    /**
     * ADContext fetches the ad config and starts the channels' plug-ins, then tells the listener
     * on the main looper. At application start there is no activity yet; the plug-ins then get
     * the top activity of the time the config arrives.
     */
    @Override
    public void init(JCInitListener listener) {
        ADContext.getInstance().initSDK(SDKContext.getInstance().getTaskTopActivity(), listener);
    }

    @Override
    public JCSplash createSplashAd(Context context, String areaId) {
        return new JCSplashImpl(context, areaId);
    }
}
