/*
 * Base wrapper around a channel banner object of type T. The constructor stores the object,
 * setters attach the ad id, channel and event listener, and subclasses show, hide, destroy and
 * report readiness of the banner view.
 */
package com.elvoria.base.api.agent;

import android.app.Activity;
import android.view.View;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.callback.ChannelBannerEventListener;

public abstract class PluginBannerAgent<T> {
    protected T mAgent;
    /**
     * Public so callers can raise events directly. It stays null until
     * setChannelBannerEventListener is called.
     */
    public ChannelBannerEventListener mChannelBannerEventListener;
    private String mAdid;
    private JCChannel mJCChannel;


    protected PluginBannerAgent(T agent){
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

    public void setChannelBannerEventListener(ChannelBannerEventListener channelBannerEventListener){
        mChannelBannerEventListener = channelBannerEventListener;
    }


    /**
     * The app id is passed on each call rather than stored.
     */
    public abstract void show(Activity activity, String appid);

    public abstract void destroy();


    public abstract View getBannerView();

    public abstract void visible();

    public abstract void gone();

    public abstract boolean isReady();
}
