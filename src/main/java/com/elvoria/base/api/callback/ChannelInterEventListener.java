/*
 * Callbacks an interstitial agent raises while showing. Each passes the agent itself, so the
 * receiver can read which ad id and channel fired. Failures carry a string error code and message.
 */
package com.elvoria.base.api.callback;

import com.elvoria.base.api.agent.PluginInterAgent;

/**
 * Video start success and failure have their own callbacks, separate from the plain show ones.
 */
public interface ChannelInterEventListener {
    /**
     * 广告展示成功
     */
    void sendChannelShowSuccess(PluginInterAgent printSDKInterAgent);
    /**
     * 广告展示失败
     */
    void sendChannelShowFailure(PluginInterAgent printSDKInterAgent, String errorCode, String errorMsg);
    /**
     * 广告位点击
     */
    void sendChannelClick(PluginInterAgent printSDKInterAgent);
    /**
     * 广告位关闭
     * @param showCloseBtn 是否展示了插屏关闭按钮,true 为展示了,false没有展示
     */
    void sendChannelClosed(PluginInterAgent printSDKInterAgent, boolean showCloseBtn);
    /**
     * 视频广告广告开始播放
     */
    void sendChannelShowInterVideoSuccess(PluginInterAgent printSDKInterAgent);
    /**
     * 视频广告开始播放失败
     */
    void sendChannelShowInterVideoFailure(PluginInterAgent printSDKInterAgent, String errorCode, String errorMsg);
}
