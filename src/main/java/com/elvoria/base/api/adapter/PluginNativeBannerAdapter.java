package com.elvoria.base.api.adapter;

import com.elvoria.base.api.callback.ChannelNativeBannerLoadListener;

/**
 * Base for channel native banner loaders; getSDKAdapter returns null until init has stored an SDK
 * adapter.
 */
public abstract class PluginNativeBannerAdapter {
    private PluginSDKAdapter mChannelPluginSDKAdapter;


    public PluginSDKAdapter getSDKAdapter() {
        return mChannelPluginSDKAdapter;
    }

    public void init(PluginSDKAdapter channelSDKAdapter) {
        this.mChannelPluginSDKAdapter = channelSDKAdapter;
    }

    /**
     * 请求NativeBanner广告
     */
    public abstract void requestNativeBanner(String adid, String extInfo, ChannelNativeBannerLoadListener channelNativeBannerLoadListener);

    public abstract boolean isWork();

}
