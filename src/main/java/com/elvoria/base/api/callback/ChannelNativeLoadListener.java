package com.elvoria.base.api.callback;

import com.elvoria.base.api.adapter.PluginNativeAdapter;
import com.elvoria.base.api.agent.PluginNativeAgent;

/**
 * Result of one native request: the loaded agent, or the adapter that failed with its error.
 */
public interface ChannelNativeLoadListener {
    /**
     * 请求成功
     */
    void sendChannelRequestSuccess(PluginNativeAgent pluginNativeAgent);
    /**
     * 请求失败
     */
    void sendChannelRequestFailure(PluginNativeAdapter pluginNativeAdapter, String errorCode, String errorMsg);
}
