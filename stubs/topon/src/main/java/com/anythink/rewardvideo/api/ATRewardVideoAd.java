// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullScreenAd;
import com.anythink.core.api.AdError;

/**
 * One reward video of a placement (see ATFullScreenAd): its show reports play start, its close
 * ends the play, grants the reward and closes.
 */
public class ATRewardVideoAd extends ATFullScreenAd {

    private ATRewardVideoListener mListener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId, "Reward video", 0xFF7C2D12, 0xFFF97316);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        if (mListener != null) {
            mListener.onRewardedVideoAdLoaded();
        }
    }

    @Override
    protected void onLoadFail(AdError error) {
        if (mListener != null) {
            mListener.onRewardedVideoAdFailed(error);
        }
    }

    @Override
    protected void onShowFail(AdError error, ATAdInfo adInfo) {
        if (mListener != null) {
            mListener.onRewardedVideoAdPlayFailed(error, adInfo);
        }
    }

    @Override
    protected void onShown(ATAdInfo adInfo) {
        if (mListener != null) {
            mListener.onRewardedVideoAdPlayStart(adInfo);
        }
    }

    @Override
    protected void onClicked(ATAdInfo adInfo) {
        if (mListener != null) {
            mListener.onRewardedVideoAdPlayClicked(adInfo);
        }
    }

    @Override
    protected void onClosed(ATAdInfo adInfo) {
        if (mListener != null) {
            mListener.onRewardedVideoAdPlayEnd(adInfo);
            mListener.onReward(adInfo);
            mListener.onRewardedVideoAdClosed(adInfo);
        }
    }
}
