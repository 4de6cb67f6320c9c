package com.elvoria.base.api.adapter;

import com.elvoria.base.api.callback.ChannelInterLoadAdListener;

/**
 * Base for channel interstitial loaders; getSDKAdapter returns null until init has stored an SDK
 * adapter.
 */
public abstract class PluginInterAdapter {
    private PluginSDKAdapter mChannelPluginSDKAdapter;


    public PluginSDKAdapter getSDKAdapter() {
        return mChannelPluginSDKAdapter;
    }

    public void init(PluginSDKAdapter channelSDKAdapter) {
        this.mChannelPluginSDKAdapter = channelSDKAdapter;
    }

    /**
     * 请求插屏广告
     */
    public abstract void requestInterAd(String adid, String waterfallId, String extInfo, ChannelInterLoadAdListener channelInterLoadAdListener);

    public abstract boolean isWork();

}
