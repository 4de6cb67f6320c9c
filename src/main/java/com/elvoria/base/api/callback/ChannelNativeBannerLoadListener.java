package com.elvoria.base.api.callback;

import com.elvoria.base.api.adapter.PluginNativeBannerAdapter;
import com.elvoria.base.api.agent.PluginNativeBannerAgent;

/**
 * Result of one native banner request: the loaded agent, or the adapter that failed with its
 * error.
 */
public interface ChannelNativeBannerLoadListener {
    /**
     * 请求成功
     */
    void sendChannelRequestNativeBannerSuccess(PluginNativeBannerAgent pluginNativeBannerAgent);
    /**
     * 请求失败
     */
    void sendChannelRequestNativeBannerFailure(PluginNativeBannerAdapter pluginNativeBannerAdapter, String errorCode, String errorMsg);
}
