/*
 * Base for native feed channel adapters, built like the banner base. init stores the SDK adapter
 * for getSDKAdapter, and subclasses implement the native request and isWork.
 */
package com.elvoria.base.api.adapter;

import com.elvoria.base.api.callback.ChannelNativeLoadListener;

public abstract class PluginNativeAdapter {
    /**
     * Not assigned by this class.
     */
    protected String mAdid;
    private PluginSDKAdapter mChannelPluginSDKAdapter;


    public PluginSDKAdapter getSDKAdapter() {
        return mChannelPluginSDKAdapter;
    }

    public void init(PluginSDKAdapter channelSDKAdapter) {
        this.mChannelPluginSDKAdapter = channelSDKAdapter;
    }

    /**
     * 请求信息流广告
     */
    public abstract void requestNativeAd(String adid, String extInfo, ChannelNativeLoadListener printSDKNativeAdLoadListener);

    public abstract boolean isWork();

}
