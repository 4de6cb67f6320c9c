package com.elvoria.base.api.callback;

import com.elvoria.base.api.adapter.PluginInterAdapter;
import com.elvoria.base.api.agent.PluginInterAgent;

/**
 * Result of one interstitial request: the loaded agent, or the adapter that failed with its error.
 */
public interface ChannelInterLoadAdListener {
    /**
     * 请求成功
     */
    void sendChannelRequestSuccess(PluginInterAgent pluginInterAgent);
    /**
     * 请求失败
     */
    void sendChannelRequestFailure(PluginInterAdapter pluginInterAdapter, String errorCode, String errorMsg);
}
