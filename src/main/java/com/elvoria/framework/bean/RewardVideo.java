package com.elvoria.framework.bean;

import com.elvoria.base.api.adapter.PluginRewardVideoAdapter;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;

/**
 * A reward video source, with the adapter that loads it and the agent of its loaded ad.
 */
public class RewardVideo extends CustomAd {

    private PluginRewardVideoAdapter pluginRewardVideoAdapter;
    private PluginRewardVideoAgent<?> pluginRewardVideoAgent;

    public void setPluginRewardVideoAdapter(PluginRewardVideoAdapter pluginRewardVideoAdapter) {
        this.pluginRewardVideoAdapter = pluginRewardVideoAdapter;
    }

    public void setPluginRewardVideoAgent(PluginRewardVideoAgent<?> pluginRewardVideoAgent) {
        this.pluginRewardVideoAgent = pluginRewardVideoAgent;
    }
}
