// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullScreenAd;
import com.anythink.core.api.AdError;

/**
 * One reward video of a placement (see ATFullScreenAd): its show reports play start, and the play
 * runs PLAY_MILLIS of the main looper's time; its end reports play end and grants the reward. A
 * close reports the close, before the end without play end or reward.
 */
public class ATRewardVideoAd extends ATFullScreenAd {

    public static final long PLAY_MILLIS = 5000;

    private ATRewardVideoListener mListener;
    private Runnable mPlayEnd;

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
        mPlayEnd = () -> {
            mPlayEnd = null;
            if (mListener != null) {
                mListener.onRewardedVideoAdPlayEnd(adInfo);
                mListener.onReward(adInfo);
            }
        };
        mMainHandler.postDelayed(mPlayEnd, PLAY_MILLIS);
    }

    @Override
    protected void onClicked(ATAdInfo adInfo) {
        if (mListener != null) {
            mListener.onRewardedVideoAdPlayClicked(adInfo);
        }
    }

    @Override
    protected void onClosed(ATAdInfo adInfo) {
        if (mPlayEnd != null) {
            mMainHandler.removeCallbacks(mPlayEnd);
            mPlayEnd = null;
        }
        if (mListener != null) {
            mListener.onRewardedVideoAdClosed(adInfo);
        }
    }
}
