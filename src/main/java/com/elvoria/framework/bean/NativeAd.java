package com.elvoria.framework.bean;

import com.elvoria.base.api.adapter.PluginNativeAdapter;
import com.elvoria.base.api.agent.PluginNativeAgent;

/**
 * A native ad source, with the adapter that loads it and the agent of its loaded ad.
 */
public class NativeAd extends CustomAd {

    private PluginNativeAdapter pluginNativeAdapter;
    private PluginNativeAgent<?> pluginNativeAgent;

    public PluginNativeAdapter getPluginNativeAdapter() {
        return pluginNativeAdapter;
    }

    public void setPluginNativeAdapter(PluginNativeAdapter pluginNativeAdapter) {
        this.pluginNativeAdapter = pluginNativeAdapter;
    }

    public PluginNativeAgent<?> getPluginNativeAgent() {
        return pluginNativeAgent;
    }

    public void setPluginNativeAgent(PluginNativeAgent<?> pluginNativeAgent) {
        this.pluginNativeAgent = pluginNativeAgent;
    }
}
