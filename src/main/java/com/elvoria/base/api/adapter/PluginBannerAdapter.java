/*
 * Base for banner channel adapters. init stores the shared SDK adapter that getSDKAdapter later
 * returns, and subclasses implement the banner request and the isWork check.
 */
package com.elvoria.base.api.adapter;

import com.elvoria.base.api.callback.ChannelBannerLoadListener;

public abstract class PluginBannerAdapter {
    private PluginSDKAdapter mChannelPluginSDKAdapter;


    /**
     * Returns null until init has been called.
     */
    public PluginSDKAdapter getSDKAdapter() {
        return mChannelPluginSDKAdapter;
    }

    public void init(PluginSDKAdapter channelSDKAdapter) {
        this.mChannelPluginSDKAdapter = channelSDKAdapter;
    }

    /**
     * 请求Banner 广告
     */
    public abstract void requestBannerAd(String adid, String extInfo, ChannelBannerLoadListener printSDKNativeAdLoadListener);

    public abstract boolean isWork();

}
