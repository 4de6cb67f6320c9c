package com.elvoria.base.api.callback;

import com.elvoria.base.api.adapter.PluginBannerAdapter;
import com.elvoria.base.api.agent.PluginBannerAgent;

/**
 * Result of one banner request: the loaded agent, or the adapter that failed with its error.
 */
public interface ChannelBannerLoadListener {
    /**
     * 请求成功
     */
    void sendChannelRequestBannerSuccess(PluginBannerAgent pluginBannerAgent);
    /**
     * 请求失败
     */
    void sendChannelRequestBannerFailure(PluginBannerAdapter pluginBannerAdapter, String errorCode, String errorMsg);
}
