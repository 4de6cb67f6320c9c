package com.elvoria.base.api.callback;

import com.elvoria.base.api.adapter.PluginSplashAdapter;

/**
 * Splash callbacks; each one passes the splash screen so the listener can finish it.
 */
public interface ChannelSplashEventListener {
    /**
     * 开屏展示成功
     */
    void sendChannelShowSuccess(PluginSplashAdapter pluginSplashAdapter);
    /**
     * 开屏展示失败
     */
    void sendChannelShowFailure(PluginSplashAdapter pluginSplashAdapter, String errorCode, String errorMsg);
    /**
     * 开屏点击
     */
    void sendChannelClick(PluginSplashAdapter pluginSplashAdapter);
    /**
     * 开屏关闭
     */
    void sendChannelClose(PluginSplashAdapter pluginSplashAdapter);
}
