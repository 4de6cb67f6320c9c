/*
 * Lets the framework's reward video managers check and show one TopOn reward video: the
 * constructor records the ad id, waterfall id and channel for reports, and each show call passes
 * an activity on to the TopOn ad.
 */
package com.elvoria.platform.topon;

import android.app.Activity;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;
import com.elvoria.common.framework.SDKContext;

/**
 * Reward video agent over one ATRewardVideoAd; JCToponRewardVideoAdapter creates one per request.
 */
public class JCToponRewardVideoAgent extends PluginRewardVideoAgent<ATRewardVideoAd> {

    JCToponRewardVideoAgent(ATRewardVideoAd atRewardVideoAd, String adid, String waterfallId, JCChannel channel) {
        super(atRewardVideoAd);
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
        // Ready only when mAgent is set and TopOn reports the video as loaded.
        return mAgent != null && mAgent.isAdReady();
    }
}
