package com.elvoria.framework.bean;

import android.view.ViewGroup;

import com.elvoria.base.api.adapter.PluginBannerAdapter;
import com.elvoria.base.api.adapter.PluginNativeAdapter;
import com.elvoria.base.api.adapter.PluginNativeBannerAdapter;
import com.elvoria.base.api.agent.PluginBannerAgent;
import com.elvoria.base.api.agent.PluginNativeAgent;
import com.elvoria.base.api.agent.PluginNativeBannerAgent;
import com.elvoria.common.constants.ADType;

/**
 * A banner-area source. Its ad type (Banner, Native or NativeBanner) says which adapter loads it
 * and which agent field holds the loaded ad.
 */
public class Banner extends CustomAd {

    private ADType adType;

    private PluginBannerAdapter pluginBannerAdapter;
    private PluginBannerAgent<?> pluginBannerAgent;
    private PluginNativeAdapter pluginNativeAdapter;
    private PluginNativeAgent<?> pluginNativeAgent;
    private PluginNativeBannerAdapter pluginNativeBannerAdapter;
    private PluginNativeBannerAgent pluginNativeBannerAgent;

    /**
     * The frame this banner was added to the activity in.
     */
    private ViewGroup bannerViewGroup;
    /**
     * The frame of the banner that was showing when this one loaded; removed when this one shows.
     */
    private ViewGroup preBannerViewGroup;

    public ADType getAdType() {
        return adType;
    }

    public void setAdType(ADType adType) {
        this.adType = adType;
    }

    public void setPluginBannerAdapter(PluginBannerAdapter pluginBannerAdapter) {
        this.pluginBannerAdapter = pluginBannerAdapter;
    }

    public PluginBannerAgent<?> getPluginBannerAgent() {
        return pluginBannerAgent;
    }

    public void setPluginBannerAgent(PluginBannerAgent<?> pluginBannerAgent) {
        this.pluginBannerAgent = pluginBannerAgent;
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

    public void setPluginNativeBannerAdapter(PluginNativeBannerAdapter pluginNativeBannerAdapter) {
        this.pluginNativeBannerAdapter = pluginNativeBannerAdapter;
    }

    public PluginNativeBannerAgent getPluginNativeBannerAgent() {
        return pluginNativeBannerAgent;
    }

    public void setPluginNativeBannerAgent(PluginNativeBannerAgent pluginNativeBannerAgent) {
        this.pluginNativeBannerAgent = pluginNativeBannerAgent;
    }

    public void setBannerViewGroup(ViewGroup bannerViewGroup) {
        this.bannerViewGroup = bannerViewGroup;
    }

    public ViewGroup getPreBannerViewGroup() {
        return preBannerViewGroup;
    }

    /**
     * Keeps the frame of the given (showing) banner; null keeps none.
     */
    public void setPreBannerViewGroup(Banner showingBanner) {
        this.preBannerViewGroup = showingBanner == null ? null : showingBanner.bannerViewGroup;
    }
}
