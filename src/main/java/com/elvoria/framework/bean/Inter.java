package com.elvoria.framework.bean;

import com.elvoria.base.api.adapter.PluginInterAdapter;
import com.elvoria.base.api.agent.PluginInterAgent;

/**
 * An interstitial source, with the adapter that loads it and the agent of its loaded ad.
 */
public class Inter extends CustomAd {

    private PluginInterAdapter pluginInterAdapter;
    private PluginInterAgent<?> pluginInterAgent;

    public void setPluginInterAdapter(PluginInterAdapter pluginInterAdapter) {
        this.pluginInterAdapter = pluginInterAdapter;
    }

    public void setPluginInterAgent(PluginInterAgent<?> pluginInterAgent) {
        this.pluginInterAgent = pluginInterAgent;
    }
}
