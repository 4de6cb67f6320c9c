package com.elvoria.base.api.callback;

import com.elvoria.base.api.agent.PluginNativeAgent;

/**
 * Native ad callbacks; each one passes the agent so the listener can tell which ad raised the
 * event.
 */
public interface ChannelNativeEventListener {
    /**
     * 广告展示成功
     */
    void sendChannelShowSuccess(PluginNativeAgent pluginNativeAgent);
    /**
     * 广告展示失败
     */
    void sendChannelShowFailure(PluginNativeAgent pluginNativeAgent, String errorCode, String errorMsg);
    /**
     * 视频开始播放
     */
    void sendChannelVideoStart(PluginNativeAgent pluginNativeAgent);
    /**
     * 视频播放结束
     */
    void sendChannelVideoEnd(PluginNativeAgent pluginNativeAgent);
    /**
     * 广告位关闭
     */
    void sendChannelClosed(PluginNativeAgent pluginNativeAgent, boolean isClosed);
    /**
     * 发放奖励
     */
    void sendChannelReward(PluginNativeAgent pluginNativeAgent);
    /**
     * 广告位点击
     */
    void sendChannelClicked(PluginNativeAgent pluginNativeAgent);
}
