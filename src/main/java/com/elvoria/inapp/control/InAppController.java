/*
 * Starts the ad SDK for in-app ads and reads the in-app area ids from the strategy JSON. A
 * successful SDK init asks InAppSplashController to try a splash, and so does every openApp
 * lifecycle event once registerSDKLife has run. Each area id getter reads its key from
 * InAppContext's strategy and caches the result in a field, so the JSON is parsed again only until
 * a non-empty value is found.
 */
package com.elvoria.inapp.control;

import android.text.TextUtils;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.callback.SDKLifecycleCallbacks;
import com.elvoria.gameadapter.listener.JCInitListener;
import com.elvoria.inapp.InAppContext;
import com.elvoria.router.JCRouter;

import org.json.JSONObject;

public class InAppController {

    private String mInAppInterAreaId;//插屏广告位id
    private String mBannerAreaId;//横幅广告位id
    private String mSplashAreaId;//开屏广告位id
    private String mInAppRVideoAreaId; //激励视频广告位
    private String mInAppNativeAreaId; //原生广告位id
    private InAppController() {
    }

    private static class InnerSingletonHolder {
        private static final InAppController instance = new InAppController();
    }

    public static InAppController getInstance() {
        return InnerSingletonHolder.instance;
    }


    /**
     * Any exception thrown while getting or starting the ad service is swallowed, and initFailure
     * does nothing, so a failed init shows no splash.
     */
    public void init(){
        try {
            //init广告sdk
            JCRouter.getInstance().getADService().init(new JCInitListener() {
                @Override
                public void initSuccess() {
                    //广告sdk初始化成功后，可显示开屏
                    InAppSplashController.getInstance().tryShowSplash();

                }

                @Override
                public void initFailure(String msg, String data) {
                    //初始化广告sdk失败
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Each openApp calls tryShowSplash; the guards in that controller decide whether a splash
     * actually shows.
     */
    public void registerSDKLife(){
        SDKContext.getInstance().registerSDKLifecycleCallbacks(new SDKLifecycleCallbacks() {
            @Override
            public void openApp() {
                InAppSplashController.getInstance().tryShowSplash();
            }

            @Override
            public void leaveApp() {
            }
        });
    }


    /**
     * optString returns an empty string for a missing key, and a parse error is swallowed, so the
     * field stays empty and the next call reads the strategy again. Once the field is non-empty,
     * it is never refreshed.
     */
    public String getInAppInterAreaId() {

        if (TextUtils.isEmpty(mInAppInterAreaId)) {
            String strategy = InAppContext.getInstance().getInAppStrategy();
            try {
                mInAppInterAreaId = new JSONObject(strategy).optString("inter_areaId");
            } catch (Exception e) {
            }

        }

        return mInAppInterAreaId;
    }

    /**
     * Follows the same lazy pattern as the interstitial getter, keyed on banner_areaId.
     */
    public String getInAppBannerAreaId() {

        if (TextUtils.isEmpty(mBannerAreaId)) {
            String strategy = InAppContext.getInstance().getInAppStrategy();
            try {
                mBannerAreaId = new JSONObject(strategy).optString("banner_areaId");
            } catch (Exception e) {
            }

        }

        return mBannerAreaId;
    }

    /**
     * InAppSplashController reads this before creating its splash; an empty result means no splash
     * is created.
     */
    public String getInAppSplashAreaId() {

        if (TextUtils.isEmpty(mSplashAreaId)) {
            String strategy = InAppContext.getInstance().getInAppStrategy();
            try {
                mSplashAreaId = new JSONObject(strategy).optString("splash_areaId");
            } catch (Exception e) {
            }

        }

        return mSplashAreaId;
    }


    /**
     * Follows the same lazy pattern, keyed on rvideo_areaId.
     */
    public String getInAppRVideoAreaId() {
        if (TextUtils.isEmpty(mInAppRVideoAreaId)) {
            String strategy = InAppContext.getInstance().getInAppStrategy();
            try {
                mInAppRVideoAreaId = new JSONObject(strategy).optString("rvideo_areaId");
            } catch (Exception e) {
            }

        }

        return mInAppRVideoAreaId;
    }
    /**
     * Follows the same lazy pattern, keyed on native_areaId.
     */
    public String getInAppNativeAreaId() {
        if (TextUtils.isEmpty(mInAppNativeAreaId)) {
            String strategy = InAppContext.getInstance().getInAppStrategy();
            try {
                mInAppNativeAreaId = new JSONObject(strategy).optString("native_areaId");
            } catch (Exception e) {
            }

        }

        return mInAppNativeAreaId;
    }
}
