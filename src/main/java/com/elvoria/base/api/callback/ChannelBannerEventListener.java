package com.elvoria.base.api.callback;

import com.elvoria.base.api.agent.PluginBannerAgent;

/**
 * Banner callbacks; each one passes the agent so the listener can tell which ad raised the event.
 */
public interface ChannelBannerEventListener {
    /**
     * 广告位点击
     */
    void sendChannelClick(PluginBannerAgent pluginBannerAgent);
    /**
     * 广告位关闭
     */
    void sendChannelClose(PluginBannerAgent pluginBannerAgent);
    /**
     * 广告平台自动刷新成功
     */
    void sendChannelRefreshed(PluginBannerAgent pluginBannerAgent);
    /**
     * 广告平台自动刷新失败
     */
    void sendChannelRefreshFailure(PluginBannerAgent pluginBannerAgent, String errorCode, String errorMsg);
    /**
     * 广告展示成功
     */
    void sendChannelShowBannerSuccess(PluginBannerAgent pluginBannerAgent);
    /**
     * 广告展示失败
     */
    void sendChannelShowBannerFailure(PluginBannerAgent pluginBannerAgent, String errorCode, String errorMsg);
}
