package com.elvoria.base.api.callback;

import com.elvoria.base.api.agent.PluginNativeBannerAgent;

/**
 * Native banner callbacks; each one passes the agent so the listener can tell which ad raised the
 * event.
 */
public interface ChannelNativeBannerEventListener {
    /**
     * 广告位点击
     */
    void onNativeBannerClicked(PluginNativeBannerAgent pluginNativeBannerAgent);
    /**
     * 广告展示成功
     */
    void onNativeBannerShow(PluginNativeBannerAgent pluginNativeBannerAgent);
    /**
     * 广告位关闭
     */
    void onNativeBannerClose(PluginNativeBannerAgent pluginNativeBannerAgent);
    /**
     * 广告平台自动刷新成功
     */
    void onNativeBannerAutoRefreshed(PluginNativeBannerAgent pluginNativeBannerAgent);
    /**
     * 广告平台自动刷新失败
     */
    void onNativeBannerAutoRefreshFail(PluginNativeBannerAgent pluginNativeBannerAgent, String errorCode, String errorMsg);
}
