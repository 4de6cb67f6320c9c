// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullScreenAd;
import com.anythink.core.api.AdError;

/**
 * One interstitial of a placement (see ATFullScreenAd): its show reports show then video start,
 * its close reports video end then close.
 */
public class ATInterstitial extends ATFullScreenAd {

    private ATInterstitialListener mListener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId, "Interstitial", 0xFF1E3A8A, 0xFF3B82F6);
    }

    public void setAdListener(ATInterstitialListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        if (mListener != null) {
            mListener.onInterstitialAdLoaded();
        }
    }

    @Override
    protected void onLoadFail(AdError error) {
        if (mListener != null) {
            mListener.onInterstitialAdLoadFail(error);
        }
    }

    @Override
    protected void onShowFail(AdError error, ATAdInfo adInfo) {
        if (mListener != null) {
            mListener.onInterstitialAdVideoError(error);
        }
    }

    @Override
    protected void onShown(ATAdInfo adInfo) {
        if (mListener != null) {
            mListener.onInterstitialAdShow(adInfo);
            mListener.onInterstitialAdVideoStart(adInfo);
        }
    }

    @Override
    protected void onClicked(ATAdInfo adInfo) {
        if (mListener != null) {
            mListener.onInterstitialAdClicked(adInfo);
        }
    }

    @Override
    protected void onClosed(ATAdInfo adInfo) {
        if (mListener != null) {
            mListener.onInterstitialAdVideoEnd(adInfo);
            mListener.onInterstitialAdClose(adInfo);
        }
    }
}
