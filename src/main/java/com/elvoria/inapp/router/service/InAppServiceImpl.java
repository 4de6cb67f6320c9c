package com.elvoria.inapp.router.service;

import android.text.TextUtils;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.core.plugin.AbstractNativePluginAdapter;
import com.elvoria.framework.factory.PluginAdapterFactory;
import com.elvoria.framework.impl.JCBannerImpl;
import com.elvoria.gameadapter.api.JCBanner;
import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCNativeListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.gameadapter.listener.JCSplashListener;
import com.elvoria.inapp.control.InAppController;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.InAppService;

/**
 * The game's ad calls. Each goes to the area that the in-app strategy names for its format (read
 * through InAppController on every call, since the strategy may arrive after the game's first
 * call) and from there into the ad framework.
 */
public class InAppServiceImpl implements InAppService {

    private static final String LOGGER = "JCExtLog";

    /**
     * Given to the area's manager with each show.
     */
    private JCInterstitialListener mInterListener;
    private JCRewardVideoListener mRewardVideoListener;
    private JCSplashListener mSplashListener;

    private JCBannerListener mBannerListener;
    private JCBanner mBanner;
    private String mBannerAreaId;
    private ADConfig mBannerConfig;

    /**
     * Kept from loadNativeAd until destroyNative, since render, show and destroy act on what it
     * loaded and placed.
     */
    private AbstractNativePluginAdapter mNativeAdapterManager;

    //=======================插屏==========================================//
    @Override
    public void setInterListener(JCInterstitialListener listener) {
        mInterListener = listener;
    }

    @Override
    public boolean isInterReady() {
        String areaId = InAppController.getInstance().getInAppInterAreaId();
        return PluginAdapterFactory.getInstance().createPluginInterAdapterManager(areaId).isReady();
    }

    @Override
    public void showInter() {
        String areaId = InAppController.getInstance().getInAppInterAreaId();
        PluginAdapterFactory.getInstance().createPluginInterAdapterManager(areaId)
                .show(SDKContext.getInstance().getTaskTopActivity(), mInterListener);
    }

    //=======================激励视频==========================================//
    @Override
    public void setRewardVideoListener(JCRewardVideoListener listener) {
        mRewardVideoListener = listener;
    }

    @Override
    public boolean isRewardVideoReady() {
        String areaId = InAppController.getInstance().getInAppRVideoAreaId();
        return PluginAdapterFactory.getInstance().createPluginRewardVideoAdapterManager(areaId).isReady();
    }

    @Override
    public void showRewardVideo() {
        String areaId = InAppController.getInstance().getInAppRVideoAreaId();
        PluginAdapterFactory.getInstance().createPluginRewardVideoAdapterManager(areaId)
                .show(SDKContext.getInstance().getTaskTopActivity(), mRewardVideoListener);
    }

    //=======================横幅==========================================//
    @Override
    public void setBannerListener(JCBannerListener listener) {
        mBannerListener = listener;
        getBanner().setBannerListener(listener);
    }

    @Override
    public void loadBanner() {
        getBanner().loadBanner();
    }

    /**
     * Shown over the game's current activity.
     */
    @Override
    public void showBanner() {
        getBanner().showBanner(SDKContext.getInstance().getTaskTopActivity());
    }

    @Override
    public void goneBanner() {
        getBanner().gone();
    }

    @Override
    public void visibleBanner() {
        getBanner().visible();
    }

    /**
     * One banner per area and ad config; a new area (the strategy arrived or changed) or a new
     * config gets a new banner with the stored listener.
     */
    private JCBanner getBanner() {
        String areaId = InAppController.getInstance().getInAppBannerAreaId();
        ADConfig config = ADContext.getInstance().getAdConfig();
        if (mBanner == null || !TextUtils.equals(areaId, mBannerAreaId) || config != mBannerConfig) {
            JCBanner banner = new JCBannerImpl(SDKContext.getInstance().getContext(), areaId);
            if (mBannerListener != null) {
                banner.setBannerListener(mBannerListener);
            }
            mBanner = banner;
            mBannerAreaId = areaId;
            mBannerConfig = config;
        }
        return mBanner;
    }

    //=======================开屏==========================================//
    @Override
    public void setSplashListener(JCSplashListener listener) {
        mSplashListener = listener;
    }

    /**
     * A new splash for each call, so it reads the ad config of its time. The results are logged
     * and then passed on to the game's listener, if it set one.
     */
    @Override
    public void showSplash() {
        String areaId = InAppController.getInstance().getInAppSplashAreaId();
        JCSplash splash = JCRouter.getInstance().getADService()
                .createSplashAd(SDKContext.getInstance().getContext(), areaId);
        splash.setSplashListener(new JCSplashListener() {
            @Override
            public void onSplashShowSuccess() {
                CommonLogUtil.i(LOGGER, "show splash success");
                if (mSplashListener != null) {
                    mSplashListener.onSplashShowSuccess();
                }
            }

            @Override
            public void onSplashShowFailure(String code, String message) {
                CommonLogUtil.e(LOGGER, "show splash failure.【ErrCode: " + code + "=>ErrMsg: " + message + "】");
                if (mSplashListener != null) {
                    mSplashListener.onSplashShowFailure(code, message);
                }
            }

            @Override
            public void onSplashClose() {
                CommonLogUtil.i(LOGGER, "close splash");
                if (mSplashListener != null) {
                    mSplashListener.onSplashClose();
                }
            }
        });
        splash.showSplash();
    }

    //=======================原生==========================================//
    @Override
    public void loadNativeAd(int width, int height, JCNativeListener listener) {
        String areaId = InAppController.getInstance().getInAppNativeAreaId();
        mNativeAdapterManager = PluginAdapterFactory.getInstance().createPluginNativeAdapterManager(areaId, listener);
        mNativeAdapterManager.loadFixedSizeNativeAd(width, height);
    }

    @Override
    public void renderNative() {
        if (mNativeAdapterManager == null) {
            CommonLogUtil.e(LOGGER, "renderNative error. you must call loadNativeAd first");
            return;
        }
        mNativeAdapterManager.render();
    }

    /**
     * Places the rendered native ad at (x, y) over the current activity.
     */
    @Override
    public void showNative(int x, int y) {
        if (mNativeAdapterManager == null) {
            CommonLogUtil.e(LOGGER, "showNative error. you must call loadNativeAd first");
            return;
        }
        mNativeAdapterManager.show(x, y);
    }

    @Override
    public void destroyNative() {
        if (mNativeAdapterManager == null) {
            CommonLogUtil.e(LOGGER, "destroyNative error. you must call loadNativeAd first");
            return;
        }
        mNativeAdapterManager.destroyNative();
        mNativeAdapterManager = null;
    }
}
