/*
 * Lets the framework's interstitial managers check and show one TopOn interstitial: the
 * constructor records the ad id, waterfall id and channel for reports, and each show call passes
 * an activity on to the TopOn ad.
 */
package com.elvoria.platform.topon;

import android.app.Activity;

import com.anythink.interstitial.api.ATInterstitial;
import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.common.framework.SDKContext;

/**
 * Interstitial agent over one ATInterstitial; JCToponInterAdapter creates one per request.
 */
public class JCToponInterAgent extends PluginInterAgent<ATInterstitial> {

    JCToponInterAgent(ATInterstitial atInterstitial, String adid, String waterfallId, JCChannel channel) {
        super(atInterstitial);
        setAdid(adid);
        setWaterfallId(waterfallId);
        setJCChannel(channel);
    }

    @Deprecated
    @Override
    public void show() {
        show(SDKContext.getInstance().getTaskTopActivity());
    }

    @Override
    public void show(Activity activity) {
        mAgent.show(activity);
    }

    @Override
    public boolean isReady() {
        // Ready only when mAgent is set and TopOn reports the ad as loaded.
        return mAgent != null && mAgent.isAdReady();
    }
}
