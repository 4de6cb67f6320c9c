package com.elvoria.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elvoria.callback.control.CallbackController;
import com.elvoria.callback.observer.CallbackObserver;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.router.JCRouter;

/**
 * The conversion callbacks: init, pay and register events for the third party the callback config
 * names, and the activity hand-over to the attribution SDK the app ships, if any.
 */
public class JCCallback {
    private static final String TAG = "JCCallback";

    private static final String EVENT_INIT = "init";
    private static final String EVENT_PAY = "pay";
    private static final String EVENT_REGISTER = "register";

    /**
     * Entry classes of the attribution SDKs an app may ship. They are only looked up by name; this
     * SDK ships neither.
     */
    private static final String CLASS_REYUN = "com.reyun.tracking.sdk.Tracking";
    private static final String CLASS_UMENG = "com.umeng.analytics.MobclickAgent";

    /**
     * The attribution party; PAP is the SDK's own, which needs no SDK in the app.
     */
    public enum ThirdParty {
        REYUN("reyun"), PAP("pap"), UMENG("umeng");

        private final String thirdParty;

        ThirdParty(String thirdParty) {
            this.thirdParty = thirdParty;
        }

        public String getThirdParty() {
            return thirdParty;
        }
    }

    public static void init(Application application) {
        SdkBehaviorSubject.getInstance().registerSdkBehavior(CallbackObserver.getInstance());
        CallbackController.getInstance().loadCallbackConfig(application);
    }

    public static void eventInit() {
        CallbackController.getInstance().trackConversion(EVENT_INIT);
    }

    public static void eventInitUmeng() {
        JCRouter.getInstance().getTrackService().eventInitUmeng();
    }

    public static void eventPay() {
        CallbackController.getInstance().trackConversion(EVENT_PAY);
    }

    public static void eventRegister() {
        CallbackController.getInstance().trackConversion(EVENT_REGISTER);
    }

    public static void eventOnResume(Activity activity) {
        handActivity("onResume", activity);
    }

    public static void eventOnPause(Activity activity) {
        handActivity("onPause", activity);
    }

    /**
     * The attribution SDK found among the app's classes; PAP when there is none.
     */
    public static ThirdParty getRealPlatform() {
        if (hasClass(CLASS_REYUN)) {
            return ThirdParty.REYUN;
        }
        if (hasClass(CLASS_UMENG)) {
            return ThirdParty.UMENG;
        }
        return ThirdParty.PAP;
    }

    /**
     * Hands the activity's resume or pause to the attribution SDK that takes them (Umeng's
     * static method(Context)); without it in the app, nothing is called.
     */
    private static void handActivity(String method, Activity activity) {
        if (getRealPlatform() != ThirdParty.UMENG) {
            return;
        }
        try {
            Class.forName(CLASS_UMENG).getMethod(method, Context.class).invoke(null, activity);
        } catch (Exception e) {
            CommonLogUtil.e(TAG, "umeng " + method + " failed: " + e);
        }
    }

    private static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
