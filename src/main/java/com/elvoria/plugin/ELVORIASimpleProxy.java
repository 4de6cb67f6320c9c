/*
 * Static entry points through which a game drives interstitial, reward video, banner, splash and
 * native ads and sends tracking events; each one forwards to the InAppService or TrackService
 * obtained from JCRouter.getInstance(). Listeners sit in static fields. The interstitial and
 * reward video calls, plus showBanner, goneBanner and visibleBanner, log and return early (false
 * for the ready checks) until the matching init or loadBanner has stored a non-null listener; the
 * splash and native calls skip such checks. Every router call sits in a try that logs and swallows
 * any Exception. getActivity stands apart and finds the running activity by reflection.
 */
package com.elvoria.plugin;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCNativeListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.gameadapter.listener.JCSplashListener;
import com.elvoria.plugin.listener.JCProxyNativeListener;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.InAppService;
import com.elvoria.router.service.TrackService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * ELVORIAProxy for game and sdk,make an agent for game.
 */
public class ELVORIASimpleProxy {
    private static final String LOGGER = "ELVORIAProxy3";
    /**
     * These fields only record that the matching init or load ran with a non-null listener; the
     * same object is passed on to the service.
     */
    private static JCInterstitialListener interstitialListener;
    private static JCRewardVideoListener rewardVideoListener;
    private static JCBannerListener bannerListener;
    private static JCSplashListener splashListener;
    /**
     * A null listener is rejected before the field is touched, so any earlier listener stays. The
     * field is set before the router call, so even if that call fails, later isInterReady and
     * showInter pass their check and try the router again.
     */
    public static void initInter(JCInterstitialListener interstitialListener) {
        if (interstitialListener == null) {
            Log.e(LOGGER, "initInter error. JCInterstitialListener is must not null");
            return;
        }
        ELVORIASimpleProxy.interstitialListener = interstitialListener;
        try {
            JCRouter.getInstance().getInAppService().setInterListener(ELVORIASimpleProxy.interstitialListener);
        } catch (Exception e) {
            Log.e(LOGGER, "initInter error. you must call ELVORIA to repackage");
        }
    }

    /**
     * False covers both a missing initInter and a router failure, so callers cannot tell the two
     * apart.
     */
    public static boolean isInterReady() {
        if (interstitialListener == null) {
            Log.e(LOGGER, "isInterReady error. you must call initInter first");
            return false;
        }
        try {
            return JCRouter.getInstance().getInAppService().isInterReady();
        } catch (Exception e) {
            Log.e(LOGGER, "isInterReady error. you must call ELVORIA to repackage");
        }
        return false;
    }

    /**
     * Nothing is returned; readiness is not checked here and is left to the service.
     */
    public static void showInter() {
        if (interstitialListener == null) {
            Log.e(LOGGER, "showInter error. you must call initInter first");
            return;
        }
        try {
            JCRouter.getInstance().getInAppService().showInter();
        } catch (Exception e) {
            Log.e(LOGGER, "isInterReady error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Same rules as initInter: null is rejected without clearing a stored listener, and the field
     * is kept even if the router call fails.
     */
    public static void initRewardVideo(JCRewardVideoListener rewardVideoListener) {
        if (rewardVideoListener == null) {
            Log.e(LOGGER, "initRewardVideo error. JCRewardVideoListener is must not null");
            return;
        }
        ELVORIASimpleProxy.rewardVideoListener = rewardVideoListener;
        try {
            JCRouter.getInstance().getInAppService().setRewardVideoListener(ELVORIASimpleProxy.rewardVideoListener);
        } catch (Exception e) {
            Log.e(LOGGER, "initRewardVideo error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Returns false when initRewardVideo has not stored a listener or when the router call throws.
     */
    public static boolean isRewardVideoReady() {
        if (rewardVideoListener == null) {
            Log.e(LOGGER, "isRewardVideoReady error. you must call initRewardVideo first");
            return false;
        }
        try {
            return JCRouter.getInstance().getInAppService().isRewardVideoReady();
        } catch (Exception e) {
            Log.e(LOGGER, "isRewardVideoReady error. you must call ELVORIA to repackage");
        }
        return false;
    }

    /**
     * Unlike showInter, the service is fetched before the listener check, so a router failure is
     * logged even when initRewardVideo never ran.
     */
    public static void showRewardVideo() {
        try {
            InAppService inAppService = JCRouter.getInstance().getInAppService();
            if (rewardVideoListener == null) {
                Log.e(LOGGER, "showRewardVideo error. you must call initRewardVideo first");
                return;
            }
            inAppService.showRewardVideo();
        } catch (Exception e) {
            Log.e(LOGGER, "isInterReady error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Unlike the other init methods, the field is assigned before the null check. Passing null
     * therefore clears a stored banner listener and makes showBanner, goneBanner and visibleBanner
     * return early until a non-null one is loaded. A non-null listener is set on the service
     * before the service is asked to load.
     */
    public static void loadBanner(JCBannerListener bannerListener) {
        try {
            InAppService inAppService = JCRouter.getInstance().getInAppService();
            ELVORIASimpleProxy.bannerListener = bannerListener;
            if (ELVORIASimpleProxy.bannerListener == null) {
                Log.e(LOGGER, "loadBanner error. you must call initRewardVideo first");
                return;
            }
            inAppService.setBannerListener(ELVORIASimpleProxy.bannerListener);
            inAppService.loadBanner();
        } catch (Exception e) {
            Log.e(LOGGER, "loadBanner error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Requires an earlier loadBanner with a non-null listener; the service is fetched first, so a
     * router failure is logged either way.
     */
    public static void showBanner() {
        try {
            InAppService inAppService = JCRouter.getInstance().getInAppService();
            if (bannerListener == null) {
                Log.e(LOGGER, "showBanner error. you must call initRewardVideo first");
                return;
            }
            inAppService.showBanner();
        } catch (Exception e) {
            Log.e(LOGGER, "showBanner error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Same guard and order as showBanner.
     */
    public static void goneBanner() {
        try {
            InAppService inAppService = JCRouter.getInstance().getInAppService();
            if (bannerListener == null) {
                Log.e(LOGGER, "goneBanner error. you must call initRewardVideo first");
                return;
            }
            inAppService.goneBanner();
        } catch (Exception e) {
            Log.e(LOGGER, "goneBanner error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Same guard and order as showBanner.
     */
    public static void visibleBanner() {
        try {
            InAppService inAppService = JCRouter.getInstance().getInAppService();
            if (bannerListener == null) {
                Log.e(LOGGER, "visibleBanner error. you must call initRewardVideo first");
                return;
            }
            inAppService.visibleBanner();
        } catch (Exception e) {
            Log.e(LOGGER, "visibleBanner error. you must call ELVORIA to repackage");
        }
    }

    /**
     * No null check: a null listener is stored and handed to the service as is.
     */
    public static void initSplash(JCSplashListener splashListener) {
        try {
            ELVORIASimpleProxy.splashListener = splashListener;
            JCRouter.getInstance().getInAppService().setSplashListener(ELVORIASimpleProxy.splashListener);
        } catch (Exception e) {
            Log.e(LOGGER, "initSplash error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Does not look at splashListener, so it forwards even if initSplash never ran.
     */
    public static void showSplash() {
        try {
            InAppService inAppService = JCRouter.getInstance().getInAppService();
            inAppService.showSplash();
        } catch (Exception e) {
            Log.e(LOGGER, "initSplash error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Wraps the game's JCProxyNativeListener in a JCNativeListener that forwards each callback one
     * to one; width and height are passed on unchanged.
     */
    public static void loadNativeAd(int width, int height, final JCProxyNativeListener listener) {
        try {
            Log.i(LOGGER, "loadNativeAd");
            InAppService inAppService = JCRouter.getInstance().getInAppService();
            inAppService.loadNativeAd(width, height, new JCNativeListener() {
                @Override
                public void onRenderSuccess(View view) {
                    Log.i("ELVORIAProxy2.0", "onRenderSuccess");
                    listener.onRenderSuccess();
                }

                @Override
                public void onRenderFailure(String errorCode, String errorMsg) {
                    listener.onRenderFailure(errorCode, errorMsg);
                }

                @Override
                public void onShowNativeSuccess() {
                    listener.onShowNativeSuccess();
                }

                @Override
                public void onShowNativeFailure(String errorCode, String errorMsg) {
                    listener.onShowNativeFailure(errorCode, errorMsg);
                }

                @Override
                public void onRequestNativeSuccess() {
                    Log.i("ELVORIAProxy2.0", "onRequestNativeSuccess");
                    listener.onRequestNativeSuccess();
                }

                @Override
                public void onRequestNativeFailure(String errorCode, String errorMsg) {
                    listener.onRequestNativeFailure(errorCode, errorMsg);
                }

                @Override
                public void onNativeClose() {
                    listener.onNativeClose();
                }

                @Override
                public void onNativeClicked() {
                    listener.onNativeClicked();
                }


            });
        } catch (Exception e) {
            Log.e(LOGGER, "loadNativeAd error. you must call ELVORIA to repackage");
        }
    }

    /**
     * The native calls keep no local state, so the load, render, show and destroy order is
     * enforced, if at all, by the service.
     */
    public static void renderNativeAd() {
        try {
            Log.i(LOGGER, "renderNativeAd");
            InAppService inAppService = JCRouter.getInstance().getInAppService();
            inAppService.renderNative();
        } catch (Exception e) {
            Log.e(LOGGER, "loadNativeAd error. you must call ELVORIA to repackage");
        }
    }

    /**
     * x and y go to the service unchanged; their units are whatever InAppService.showNative
     * expects.
     */
    public static void showNativeAd(int x, int y) {
        try {
            Log.i(LOGGER, "showNativeAd");
            InAppService inAppService = JCRouter.getInstance().getInAppService();
            inAppService.showNative(x, y);
        } catch (Exception e) {
            Log.e(LOGGER, "loadNativeAd error. you must call ELVORIA to repackage");
        }
    }

    public static void destroyNativeAd() {
        try {
            Log.i(LOGGER, "destroyNativeAd");
            InAppService inAppService = JCRouter.getInstance().getInAppService();
            inAppService.destroyNative();
        } catch (Exception e) {
            Log.e(LOGGER, "loadNativeAd error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Looks up the running activity without the router. It gets the ActivityThread instance, reads
     * its non-public mActivities map and returns the activity of the first record whose paused
     * flag is false. It returns null when every record is paused, when the map is empty, or when
     * one of the caught reflection exceptions occurs. With several unpaused records, the pick
     * follows the map's iteration order.
     */
    public static Activity getActivity() {
        Activity activity = null;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, hence the null receiver.
            Object activityThread = activityThreadClass
                    .getMethod("currentActivityThread").invoke(null);
            Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
            // setAccessible is needed because these fields are not public; each field is looked up
            // by name on the record's runtime class.
            mActivitiesField.setAccessible(true);
            Map activities = (Map) mActivitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    //get activity
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    activity = (Activity) activityField.get(activityRecord);
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * Flattens the JSON into string pairs with optString: {"level":3,"win":true} becomes level="3"
     * and win="true", and a nested object becomes its JSON text.
     */
    public static void trackEvent(String eventName, String jsonString) {
        try {
            TrackService trackService = JCRouter.getInstance().getTrackService();
            // Null or malformed JSON throws here and the event is not sent; because the service is
            // fetched first, a router failure produces the same log line.
            JSONObject jsonObject = new JSONObject(jsonString);
            Map<String, String> params = new HashMap<>();
            Iterator<String> jKeys = jsonObject.keys();
            while (jKeys.hasNext()) {
                String jKey = jKeys.next();
                String jValue = jsonObject.optString(jKey);
                params.put(jKey, jValue);
            }
            trackService.upNormalEvent(eventName, params);
        } catch (Exception e) {
            Log.e(LOGGER, "trackEvent error.");
        }
    }
}
