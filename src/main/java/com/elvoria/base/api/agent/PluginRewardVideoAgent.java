/*
 * Base wrapper around a channel rewarded-video object of type T, laid out like the interstitial
 * agent. The constructor stores the object, setters attach the ad id, waterfall id, channel and
 * listener, and subclasses implement showing and readiness.
 */
package com.elvoria.base.api.agent;

import android.app.Activity;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.callback.ChannelRewardVideoEventListener;

public abstract class PluginRewardVideoAgent<T> {
    protected T mAgent;
    /**
     * Public and null until setChannelRewardVideoEventListener is called.
     */
    public ChannelRewardVideoEventListener mChannelRewardVideoEventListener;
    private String mAdid;
    private String mWaterfallId;
    private JCChannel mJCChannel;


    protected PluginRewardVideoAgent(T agent){
        mAgent = agent;
    }

    public void setJCChannel(JCChannel jcChannel){
        mJCChannel = jcChannel;
    }

    public JCChannel getJCChannel(){
        return mJCChannel;
    }
    public void setAdid(String adid){
        mAdid = adid;
    }

    public String getAdid() {
        return mAdid;
    }

    public String getWaterfallId() {
        return mWaterfallId;
    }

    public void setWaterfallId(String waterfallId) {
        this.mWaterfallId = waterfallId;
    }


    public void setChannelRewardVideoEventListener(ChannelRewardVideoEventListener channelRewardVideoEventListener){
        mChannelRewardVideoEventListener = channelRewardVideoEventListener;
    }

    /**
     * Deprecated. The overload below takes the activity to show in.
     */
    @Deprecated
    public abstract void show();

    public abstract void show(Activity activity);

    public abstract boolean isReady();
}
