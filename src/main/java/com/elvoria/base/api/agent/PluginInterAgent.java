/*
 * Base wrapper around a channel interstitial object of type T, holding its ad id, waterfall id,
 * channel and event listener. Subclasses report readiness and show the ad, and the no-argument
 * show is deprecated in favour of the activity overload.
 */
package com.elvoria.base.api.agent;

import android.app.Activity;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.callback.ChannelInterEventListener;

public abstract class PluginInterAgent<T> {
    protected T mAgent;
    /**
     * Public and null until set, so code that fires events has to check it first.
     */
    public ChannelInterEventListener mChannelInterEventListener;
    private String mAdid;
    /**
     * Kept only for callers to read back. Nothing in this class uses it.
     */
    private String mWaterfallId;
    private JCChannel mJCChannel;


    protected PluginInterAgent(T agent){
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


    public void setChannelInterEventListener(ChannelInterEventListener channelInterEventListener){
        mChannelInterEventListener = channelInterEventListener;
    }

    @Deprecated
    public abstract void show();

    public abstract void show(Activity activity);

    public abstract boolean isReady();
}
