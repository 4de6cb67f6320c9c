/*
 * Watches ad and app behaviour and, when a behaviour's running total reaches the threshold set for
 * it in the callback strategy, runs the conversion-event init for the configured third-party
 * platform. Each hook pairs a string behaviour code with its current total and passes both to
 * checkCallbackInit. The totals come from AdBehaviorContext, SDKContext or OnlineExternalService.
 * checkCallbackInit works only through the CallbackController singleton. It checks the init flag
 * first, then the activation date, then the threshold, and only then runs the platform init.
 */
package com.elvoria.callback.observer;

import com.elvoria.callback.JCCallback;
import com.elvoria.callback.control.CallbackConfig;
import com.elvoria.callback.control.CallbackController;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.callback.SdkBehaviorAdapter;
import com.elvoria.common.serv.OnlineExternalService;
import com.elvoria.common.utils.TimeUtils;

import java.util.Map;

public class CallbackObserver extends SdkBehaviorAdapter {

    /**
     * Returns the one shared instance. The nested holder class is loaded on the first call, so
     * creation is lazy, and JVM class initialization makes it happen once even across threads.
     */
    public static CallbackObserver getInstance() {
        return InnerSingletonHolder.instance;
    }

    private static class InnerSingletonHolder {
        private static final CallbackObserver instance = new CallbackObserver();
    }

    /**
     * Private, so getInstance is the only way to reach an observer.
     */
    private CallbackObserver() {
    }

    /** 看完激励视频 */
    @Override
    public void showRewardVideoSuccess() {
        // The string code is the key looked up in the strategy map, and the total count of
        // completed reward video shows is the value compared with that key's threshold.
        String behaviorType = "3";
        int showRewardVideoNums = AdBehaviorContext.getInstance().getTotalShowRewardVideoCounts();

        checkCallbackInit(behaviorType, showRewardVideoNums);
    }

    /** 激励视频点击 */
    @Override
    public void clickRewardVideo() {
        String behaviorType = "5";
        int clickRewardVideoNums = AdBehaviorContext.getInstance().getTotalClickRewardVideoCounts();

        checkCallbackInit(behaviorType, clickRewardVideoNums);
    }

    /** 播放激励视频结束 */
    @Override
    public void playRewardVideoEnd() {
        String behaviorType = "8";
        int playRewardVideoEndNums = AdBehaviorContext.getInstance().getTotalPlayRewardVideoEndCounts();

        checkCallbackInit(behaviorType, playRewardVideoEndNums);
    }

    /** 插屏广告看完 */
    @Override
    public void showInterSuccess() {
        String behaviorType = "4";
        int showInterNums = AdBehaviorContext.getInstance().getTotalShowInterCounts();

        checkCallbackInit(behaviorType, showInterNums);
    }

    /** 插屏广告点击 */
    @Override
    public void clickInter() {
        String behaviorType = "6";
        int clickInterNums = AdBehaviorContext.getInstance().getTotalClickInterCounts();

        checkCallbackInit(behaviorType, clickInterNums);
    }

    /** banner广告点击 */
    @Override
    public void clickBanner() {
        String behaviorType = "7";
        int clickBannerNums = AdBehaviorContext.getInstance().getTotalClickBannerCounts();

        checkCallbackInit(behaviorType, clickBannerNums);
    }

    /** 在线时长(秒)达到阈值 */
    @Override
    public void online() {
        String behaviorType = "10";
        // Reads the static ONLINE_SECOND field as it stands, while the other hooks ask a context
        // object for their total.
        int onlineSecond = OnlineExternalService.ONLINE_SECOND;

        checkCallbackInit(behaviorType, onlineSecond);
    }

    /** 累计在线时长达到阈值 */
    @Override
    public void totalOnline() {
        String behaviorType = "9";
        int totalOnline = SDKContext.getInstance().getTotalOnlineTime();

        checkCallbackInit(behaviorType, totalOnline);
    }

    /** 进入游戏 */
    public void enterGame() {
        // Unlike the hooks above, this is not an override, so it runs only when called directly;
        // the app start count is compared for code "2".
        String behaviorType = "2";
        int startCounts = SDKContext.getInstance().getStartCounts();

        checkCallbackInit(behaviorType, startCounts);
    }

    /**
     * 检测转化事件是否触发
     * @param configBehaviorType 配置的转化事件行为
     * @param source 行为来源的值
     */
    private synchronized void checkCallbackInit(String configBehaviorType, int source) {
        // The method is synchronized on the singleton, so hooks firing together pass this check
        // one at a time. It returns at once when the controller already reports the event as
        // initialized.
        if (CallbackController.getInstance().isEventInited()) {
            return;
        }
        // Conversion is checked only on the day of activation; on any other day the controller is
        // told the event was lost and nothing fires.
        if (!TimeUtils.isToday(SDKContext.getInstance().getActiveTimestamp())) {
            CallbackController.getInstance().lostEvent();
            return;
        }
        CallbackConfig callbackConfig = CallbackController.getInstance().getCallbackConfig();
        Map<String, Integer> callbackStrategy = callbackConfig.getCallbackStrategy();
        // Fires only when the map holds a non-null threshold for this code and the count has
        // reached it. For example, with {"3": 5}, a reward video count of 4 does nothing and 5
        // fires. A null map or a code missing from it never fires.
        if (callbackStrategy != null && callbackStrategy.containsKey(configBehaviorType) && callbackStrategy.get(configBehaviorType) != null) {
            Integer targetNums = callbackStrategy.get(configBehaviorType);
            if (targetNums != null && source >= targetNums) {
                JCCallback.ThirdParty thirdParty = callbackConfig.getThirdParty();
                JCCallback.ThirdParty realThirdParty = JCCallback.getRealPlatform();
                // A configured platform that differs from the one detected at runtime is reported,
                // but the configured one still decides which init runs below.
                if (thirdParty != realThirdParty) {
                    CallbackController.getInstance().trackAttributeError(realThirdParty.getThirdParty(), thirdParty.getThirdParty());
                }
                // REYUN and PAP share eventInit, and REYUN also reports success to the controller,
                // while UMENG uses its own init. Any other platform value runs none of these but
                // still reaches the two calls after them.
                if (thirdParty == JCCallback.ThirdParty.REYUN) {
                    JCCallback.eventInit();
                    CallbackController.getInstance().reyunInitSuccess();
                }
                if (thirdParty == JCCallback.ThirdParty.PAP) {
                    JCCallback.eventInit();
                }
                if (thirdParty == JCCallback.ThirdParty.UMENG) {
                    JCCallback.eventInitUmeng();
                }
                // Marks the event initialized and records which behaviour code triggered it; both
                // happen only after a threshold was met.
                CallbackController.getInstance().eventInited();
                CallbackController.getInstance().eventAttribute(configBehaviorType);
            }
        }
    }
}
