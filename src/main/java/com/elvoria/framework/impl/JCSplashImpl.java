package com.elvoria.framework.impl;

import android.content.Context;

import com.elvoria.common.task.SDKTask;
import com.elvoria.framework.core.plugin.AbstractSplashPluginAdapter;
import com.elvoria.framework.factory.PluginAdapterFactory;
import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCSplashListener;

/**
 * Splash facade bound to one area id; each showSplash tries the area's splash ads by priority.
 */
public class JCSplashImpl implements JCSplash {

    private Context mContext;
    private String mAreaId;
    private AbstractSplashPluginAdapter mSplashAdapterManager;
    private JCSplashListener mSplashListener;

    public JCSplashImpl(Context context, String areaId) {
        mContext = context;
        mAreaId = areaId;
        mSplashAdapterManager = PluginAdapterFactory.getInstance().createPluginSplashAdapterManager(mAreaId);
    }

    @Override
    public void setSplashListener(JCSplashListener listener) {
        mSplashListener = listener;
    }

    @Override
    public void showSplash() {
        if (null != mSplashAdapterManager) {
            // Posted to the main thread, as the banner's show is.
            SDKTask.getInstance().runOnMainThread(() -> mSplashAdapterManager.show(mSplashListener));
        }
    }
}
