/*
 * Declares the game-facing ad calls by format: interstitial, reward video, banner, splash and
 * native. Listeners are set apart from the show calls, and native ads follow a load, render, show
 * and destroy order on one loaded ad.
 */
package com.elvoria.router.service;

import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCNativeListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.gameadapter.listener.JCSplashListener;

/**
 * The game's ad calls, each on the area that the in-app strategy names for its format.
 */
public interface InAppService {

    void setInterListener(JCInterstitialListener listener);

    boolean isInterReady();

    void showInter();

    void setRewardVideoListener(JCRewardVideoListener listener);

    boolean isRewardVideoReady();

    void showRewardVideo();

    void setBannerListener(JCBannerListener listener);

    void loadBanner();

    void showBanner();

    void goneBanner();

    void visibleBanner();

    void setSplashListener(JCSplashListener listener);

    void showSplash();

    /**
     * The listener comes with the load call instead of through a setter, unlike the other formats.
     */
    void loadNativeAd(int width, int height, JCNativeListener listener);

    void renderNative();

    void showNative(int x, int y);

    void destroyNative();
}
