package com.elvoria.base.api.callback;

import com.elvoria.base.api.adapter.PluginRewardVideoAdapter;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;

/**
 * Result of one reward video request: the loaded agent, or the adapter that failed with its error.
 */
public interface ChannelRewardVideoLoadListener {
    /**
     * 请求成功
     */
    void sendChannelRequestSuccess(PluginRewardVideoAgent pluginRewardVideoAgent);
    /**
     * 请求失败
     */
    void sendChannelRequestFailure(PluginRewardVideoAdapter pluginRewardVideoAdapter, String errorCode, String errorMsg);
}
