package com.elvoria.base.api.adapter;

import com.elvoria.base.api.callback.ChannelRewardVideoLoadListener;

/**
 * Base for channel reward video loaders; getSDKAdapter returns null until init has stored an SDK
 * adapter.
 */
public abstract class PluginRewardVideoAdapter {
    private PluginSDKAdapter mChannelPluginSDKAdapter;


    public PluginSDKAdapter getSDKAdapter() {
        return mChannelPluginSDKAdapter;
    }

    public void init(PluginSDKAdapter channelSDKAdapter) {
        this.mChannelPluginSDKAdapter = channelSDKAdapter;
    }

    /**
     * 请求激励视频广告
     */
    public abstract void requestVideo(String adid, String waterfallId, String extInfo, ChannelRewardVideoLoadListener channelRewardVideoLoadListener);

    public abstract boolean isWork();

}
