package com.elvoria.base.api.agent;

import android.app.Activity;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.callback.ChannelNativeBannerEventListener;

/**
 * Wraps a channel native banner of type T, which shows itself; adid, channel and listener stay
 * null until their setters run.
 */
public abstract class PluginNativeBannerAgent<T> {
    protected T mAgent;
    public ChannelNativeBannerEventListener mChannelNativeBannerEventListener;
    private String mAdid;
    private JCChannel mJCChannel;


    protected PluginNativeBannerAgent(T agent){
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

    /**
     * Stores the listener that native banner events are reported through.
     */
    public void setChannelNativeEventListener(ChannelNativeBannerEventListener channelNativeBannerEventListener){
        mChannelNativeBannerEventListener = channelNativeBannerEventListener;
    }

    /**
     * Shows the banner on the activity; extInfo is the banner's layout info from the config.
     */
    public abstract void show(Activity activity, String extInfo);

    public abstract void visible();

    public abstract void gone();

    public abstract boolean isReady();
}
