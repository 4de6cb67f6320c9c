/*
 * Dispatches SDK user-behaviour events (rewarded-video, interstitial and banner actions, plus
 * online-time signals) to each registered SdkBehaviorListener. Each call method loops over the
 * listeners in registration order and invokes the matching callback with no arguments, so an empty
 * list makes it do nothing. Access goes through a lazy-holder singleton.
 */
package com.elvoria.common.framework;

import com.elvoria.common.framework.callback.SdkBehaviorListener;

import java.util.ArrayList;
import java.util.List;

public class SdkBehaviorSubject {
    //监听Sdk用户行为
    private List<SdkBehaviorListener> adCallbacks = new ArrayList<>();

    public static SdkBehaviorSubject getInstance(){
        return InnerSingletonHolder.INSTANCE;
    }

    /**
     * Skips a listener already present by equals, so registering the same object twice still gives
     * one callback per event.
     */
    public void registerSdkBehavior(SdkBehaviorListener adCallback) {
        if (!adCallbacks.contains(adCallback)) {
            adCallbacks.add(adCallback);
        }
    }

    public void callRewardVideoShowSuccess(){
        for (SdkBehaviorListener adCallback : adCallbacks) {
            adCallback.showRewardVideoSuccess();
        }
    }

    public void callClickRewardVideo(){
        for (SdkBehaviorListener adCallback : adCallbacks) {
            adCallback.clickRewardVideo();
        }
    }

    public void callPlayRewardVideoEnd(){
        for (SdkBehaviorListener adCallback : adCallbacks) {
            adCallback.playRewardVideoEnd();
        }
    }

    public void callCloseRewardVideo(){
        for (SdkBehaviorListener adCallback : adCallbacks) {
            adCallback.closeRewardVideo();
        }
    }

    public void callInterShowSuccess(){
        for (SdkBehaviorListener adCallback : adCallbacks) {
            adCallback.showInterSuccess();
        }
    }

    public void callClickInter(){
        for (SdkBehaviorListener adCallback : adCallbacks) {
            adCallback.clickInter();
        }
    }

    public void callCloseInter(){
        for (SdkBehaviorListener adCallback : adCallbacks) {
            adCallback.closeInter();
        }
    }

    public void callClickBanner(){
        for (SdkBehaviorListener adCallback : adCallbacks) {
            adCallback.clickBanner();
        }
    }

    /**
     * online, totalOnline and todayTotalOnline pass no values, so listeners read any durations
     * from elsewhere, such as the SDKContext getters.
     */
    public void online(){
        for (SdkBehaviorListener adCallback : adCallbacks) {
            adCallback.online();
        }
    }

    public void totalOnline(){
        for (SdkBehaviorListener adCallback : adCallbacks) {
            adCallback.totalOnline();
        }
    }

    public void todayTotalOnline(){
        for (SdkBehaviorListener adCallback : adCallbacks) {
            adCallback.todayTotalOnline();
        }
    }


    /**
     * The holder class defers building the instance until getInstance is first called.
     */
    private static class InnerSingletonHolder{
        private static final SdkBehaviorSubject INSTANCE = new SdkBehaviorSubject();
    }

}
