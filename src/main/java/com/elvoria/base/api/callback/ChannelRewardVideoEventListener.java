package com.elvoria.base.api.callback;

import com.elvoria.base.api.agent.PluginRewardVideoAgent;

/**
 * Reward video callbacks; each one passes the agent so the listener can tell, by adid or
 * waterfall id, which ad raised the event.
 */
public interface ChannelRewardVideoEventListener {
    /**
     * 视频开始播放
     */
    void sendChannelShowSuccess(PluginRewardVideoAgent pluginRewardVideoAgent);
    /**
     * 视频播放失败
     */
    void sendChannelShowFailure(PluginRewardVideoAgent pluginRewardVideoAgent, String errorCode, String errorMsg);
    /**
     * 视频播放结束
     */
    void sendChannelShowEnd(PluginRewardVideoAgent pluginRewardVideoAgent);
    /**
     * 发放奖励
     */
    void sendChannelRewarded(PluginRewardVideoAgent pluginRewardVideoAgent, boolean isRewarded);
    /**
     * 广告位关闭
     */
    void sendChannelClosed(PluginRewardVideoAgent pluginRewardVideoAgent, boolean isCompleted);
    /**
     * 广告位点击
     */
    void sendChannelClick(PluginRewardVideoAgent pluginRewardVideoAgent);
}
