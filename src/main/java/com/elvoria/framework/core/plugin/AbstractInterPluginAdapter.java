/*
 * Runs the fallback interstitial ad for one area. tryLoadLastAD finds the area's fallback Inter
 * config, marks it LOADING and asks the channel adapter for an ad; on success the returned agent
 * is stored in a static map keyed by area id. isLastInterReady and showLastInter read that map,
 * attach the shared event listener and show the agent on the top activity. The listener logs,
 * tracks and reports show, close and click events and forwards them to mListener. After a failed
 * show or a close it sets the Inter back to FREE and reloads it when its priority is
 * ADConfig.LAST_PRIORITY. The ready-agent map, the click-session list and the show session are
 * static, so every instance of this class and its subclasses shares them.
 */
package com.elvoria.framework.core.plugin;

import com.elvoria.base.api.adapter.PluginInterAdapter;
import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.base.api.callback.ChannelInterEventListener;
import com.elvoria.base.api.callback.ChannelInterLoadAdListener;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.utils.CommonMD5;
import com.elvoria.framework.bean.Inter;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.control.NextToShow;
import com.elvoria.framework.control.UserLevel;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.framework.subject.ADSubject;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.gameadapter.listener.JCInterstitialListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @apiNote 抽象插屏适配器
 */
public abstract class AbstractInterPluginAdapter extends AbstractPluginAdapter<JCInterstitialListener> {

    /**
     * @apiNote 成品插屏
     */
    private static Map<String, PluginInterAgent> lastInterReadyMap = new ConcurrentHashMap<>();

    /**
     * 回调
     */
    JCInterstitialListener mListener;

    /**
     * Show session ids that already had a click reported; sendChannelClick checks this list so
     * each session tracks at most one click, across all areas.
     */
    private static List<String> mInterClickSessionList = new ArrayList<>();

    /**
     * 展示session
     */
    private static String mInterShowSession;

    /**
     * @param areaId 广告位ID
     */
    AbstractInterPluginAdapter(String areaId) {
        super(areaId);
    }

    /**
     * 静默加载兜底最新的广告
     */
    void tryLoadLastAD() {
        // A null result means the area has no fallback interstitial configured; that case is
        // logged as LOAD_VERIFY_ERROR and no request is made.
        final Inter inter = mADConfig.getLastInterByAreaId(mAreaId);
        if (inter == null) {
            logAction("请求插屏被拦截", null, null, null, LOAD_VERIFY_ERROR, "后台该域未配置兜底插屏");
            return;
        }

        // SHOWING and LOADING both return early, so one Inter never gets a second request while it
        // is in flight or on screen; a LOADED Inter does not match either check and is requested
        // again.
        if (inter.getAdStatus() == ADStatus.SHOWING) {
            /**
             * 正在展示中，直接返回
             */
            return;
        }
        if (inter.getAdStatus() == ADStatus.LOADING) {
            /**
             * 正在加载中
             */
            return;
        }

        // The adapter is chosen by the Inter's channel; if it is missing or isWork() is false, the
        // else branch logs which case applied and leaves the Inter status unchanged.
        PluginInterAdapter adapter = PluginInterAdapterManager.interAdapterMap.get(inter.getJCChannel());

        /**
         * 开始加载
         */
        if (adapter != null && adapter.isWork()) {
            /**
             * 依赖广告平台已经初始化完成
             */
            /**
             * 在队列中保存广告状态
             */
            inter.setAdStatus(ADStatus.LOADING);
            // The status is set to LOADING before the request goes out, so a call that re-enters
            // tryLoadLastAD before the result comes back hits the LOADING return above.
            inter.setLoadTime(System.currentTimeMillis());
            inter.setPluginInterAdapter(adapter);

            /**
             * 监听广告加载结果
             */
            ChannelInterLoadAdListener channelInterLoadAdListener = new ChannelInterLoadAdListener() {

                /**
                 * @param pluginInterAgent 配置信息
                 * @apiNote 请求成功的回调
                 */
                @Override
                public void sendChannelRequestSuccess(PluginInterAgent pluginInterAgent) {
                    // On success the Inter becomes LOADED and the agent is published in
                    // lastInterReadyMap, where isLastInterReady finds it; ADSubject observers are
                    // then notified and the event is tracked. UserLevel.upgrade balances the
                    // downgrade made when the request started.
                    logAction("请求插屏成功", inter.getWaterfallId(), inter.getAdid(), inter.getJCChannel().getChannelName(), null, null);
                    UserLevel.upgrade();

                    /**
                     * 在队列中保存广告状态
                     */
                    inter.setAdStatus(ADStatus.LOADED);

                    /**
                     * 准备好了
                     */
                    lastInterReadyMap.put(mAreaId, pluginInterAgent);

                    /**
                     * 通知
                     */
                    ADSubject.getInstance().notifyInterRequestSuccess(mAreaId);

                    /**
                     * 上报事件
                     */
                    JCADInfo jcadInfo = structureADInfo(LOAD_SUCCESS, "Request inter success.", inter.getJCChannel().getChannelName(), inter.getAdid(), null, null);
                    reportADEvent("event_jc_request_inter_success", jcadInfo);

                    // The response is reported with code "0" and message "success"; the area's ad
                    // type key and the Inter type key identify the slot.
                    reportResponse(mAreaId, inter.getJCChannel().getChannelName(), inter.getAdid(), "0", "success", mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.Inter.getTypeKey());
                }

                /**
                 * @param error   错误码
                 * @param message 描述信息
                 * @apiNote 请求失败的回调
                 */
                @Override
                public void sendChannelRequestFailure(PluginInterAdapter adapter, String error, String message) {
                    // On failure the Inter returns to FREE with no agent, so a later tryLoadLastAD
                    // can request it again; upgrade again balances the request-time downgrade.
                    logAction("请求插屏失败", inter.getWaterfallId(), inter.getAdid(), inter.getJCChannel().getChannelName(), error, message);
                    UserLevel.upgrade();
                    /**
                     * 释放内存
                     */
                    /**
                     * 在队列中保存广告状态
                     */
                    inter.setAdStatus(ADStatus.FREE);
                    inter.setPluginInterAgent(null);

                    /**
                     * 通知
                     */
                    ADSubject.getInstance().notifyInterRequestFailure(mAreaId, error, message);

                    /**
                     * 上报事件
                     */
                    JCADInfo jcadInfo = structureADInfo(LOAD_FAILURE, "Request inter failure.", inter.getJCChannel().getChannelName(), inter.getAdid(), error, message);
                    reportADEvent("event_jc_request_inter_failure", jcadInfo);

                    // A channel error of "0" is reported as "999", so in the response report "0"
                    // only ever stands for success.
                    reportResponse(mAreaId, inter.getJCChannel().getChannelName(), inter.getAdid(),
                            error.equals("0") ? "999" : error, message,
                            mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.Inter.getTypeKey());
                }
            };

            logAction("开始请求插屏", inter.getWaterfallId(), inter.getAdid(), inter.getJCChannel().getChannelName(), null, null);
            // Each request lowers UserLevel once here and each of the two load callbacks raises it
            // once, so the calls pair per request.
            UserLevel.downgrade();

            JCADInfo jcadInfo = structureADInfo(null, null, inter.getJCChannel().getChannelName(), inter.getAdid(), null, null);
            reportADEvent("event_jc_request_inter", jcadInfo);

            reportRequest(mAreaId, inter.getJCChannel().getChannelName(), inter.getAdid(), mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.Inter.getTypeKey());
            // The outcome comes back through channelInterLoadAdListener, which moves the Inter out
            // of the LOADING state set above.
            adapter.requestInterAd(inter.getAdid(), inter.getWaterfallId(), inter.getExtInfo(), channelInterLoadAdListener);

        } else {
            logAction("请求插屏被拦截", inter.getWaterfallId(), inter.getAdid(), inter.getJCChannel().getChannelName(), LOAD_VERIFY_ERROR, (adapter == null ? "未加载到第三方插屏适配器" : "广告平台SDK未初始化"));
        }
    }

    /**
     * 最后一个插屏是否准备好了
     */
    boolean isLastInterReady() {
        // No entry, a null entry or an agent whose isReady() is false all give false; a not-ready
        // agent is also removed from the map, so it is not kept for later shows.
        if (!lastInterReadyMap.containsKey(mAreaId)) {
            return false;
        }

        PluginInterAgent pluginInterAgent = lastInterReadyMap.get(mAreaId);
        if (pluginInterAgent == null) {
            return false;
        }
        if (!pluginInterAgent.isReady()) {
            lastInterReadyMap.remove(mAreaId);
            return false;
        }
        return true;
    }

    /**
     * 展示最新加载成功的插屏
     */
    void showLastInter() {
        // The readiness check can remove the entry, so the value is read again and null-checked
        // before use.
        if (!isLastInterReady()) {
            return;
        }
        PluginInterAgent pluginInterAgent = lastInterReadyMap.get(mAreaId);
        if (pluginInterAgent == null) {
            return;
        }

        // The listener is attached just before show, so this agent's show, close and click
        // callbacks run with this adapter's mAreaId and mListener. The agent stays in
        // lastInterReadyMap after showing; it leaves the map only when a readiness check finds it
        // not ready.
        pluginInterAgent.setChannelInterEventListener(_channelInterEventListener);
        pluginInterAgent.show(SDKContext.getInstance().getTaskTopActivity());
    }

    /**
     * One listener per adapter instance, used for every agent shown through showLastInter; each
     * callback finds the matching Inter from mAreaId and the agent's adid.
     */
    ChannelInterEventListener _channelInterEventListener = new ChannelInterEventListener() {

        @Override
        public void sendChannelShowSuccess(PluginInterAgent pluginInterAgent) {
            logAction("展示插屏成功", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), null, null);
            JCADInfo jcadInfo = structureADInfo(SHOW_SUCCESS, "Show inter success.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
            reportADEvent("event_jc_show_inter_success", jcadInfo);

            /**
             * 广告系统上报
             */
            reportShow(mAreaId, pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.Inter.getTypeKey());

            /**
             * 同步状态
             */
            Inter inter = mADConfig.getInterByAreaIdAndAdid(mAreaId, pluginInterAgent.getAdid());
            if (inter != null) {
                inter.setAdStatus(ADStatus.SHOWING);
            }

            // Starts a new show session whose id is the MD5 of the current millis followed by the
            // process id; for millis 1000 and pid 42 the hashed text is "100042". Click
            // de-duplication in sendChannelClick keys on this value, so each successful show
            // allows one click report.
            mInterShowSession = CommonMD5.getMD5(System.currentTimeMillis() + "" + android.os.Process.myPid());
            AdBehaviorContext.getInstance().addOnlineShowInterCounts();
            SdkBehaviorSubject.getInstance().callInterShowSuccess();

            if (mListener != null) {
                mListener.onShowInterSuccess();
            }
        }

        /**
         * @param pluginInterAgent 配置信息
         * @param error         错误码
         * @param message       描述信息
         * @apiNote 展示抛出的错误
         */
        @Override
        public void sendChannelShowFailure(PluginInterAgent pluginInterAgent, String error, String message) {
            // The caller's listener is told of the failure before the Inter state is reset and any
            // reload starts.
            logAction("展示插屏失败", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), error, message);
            JCADInfo jcadInfo = structureADInfo(SHOW_ERROR, "Show inter failure.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
            reportADEvent("event_jc_show_inter_failure", jcadInfo);

            if (mListener != null) {
                mListener.onShowInterFailure(error, message);
            }

            /**
             * 同步静默兜底
             */
            Inter inter = mADConfig.getInterByAreaIdAndAdid(mAreaId, pluginInterAgent.getAdid());
            // The Inter goes back to FREE and drops its agent; only an Inter whose priority equals
            // ADConfig.LAST_PRIORITY is reloaded here through tryLoadLastAD.
            if (inter != null) {
                inter.setAdStatus(ADStatus.FREE);
                inter.setPluginInterAgent(null);
                /**
                 * 然后尝试加载兜底
                 */
                if (inter.getPriority() == ADConfig.LAST_PRIORITY) {
                    tryLoadLastAD();
                }
            }

            // The area's interstitial producer, if one exists, is notified after the failed show.
            CustomProducer customProducer = ADProducerFactory.getInterProducerByAreaId(mAreaId);
            if (customProducer != null) {
                customProducer.notifyProducer();
            }
        }

        @Override
        public void sendChannelShowInterVideoSuccess(PluginInterAgent pluginInterAgent) {
            // The video callbacks only log, track and forward to mListener; they change no Inter
            // state and start no reload.
            logAction("展示插屏视频成功", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), null, null);
            JCADInfo jcadInfo = structureADInfo(SHOW_SUCCESS, "Show inter video success.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
            reportADEvent("event_jc_show_interVideo", jcadInfo);

            if (mListener != null) {
                mListener.onShowInterVideoSuccess();
            }
        }

        @Override
        public void sendChannelShowInterVideoFailure(PluginInterAgent pluginInterAgent, String error, String message) {
            logAction("展示插屏视频失败", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), error, message);
            JCADInfo jcadInfo = structureADInfo(SHOW_ERROR, "Show inter video failure.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
            reportADEvent("event_jc_show_interVideo_failure", jcadInfo);

            if (mListener != null) {
                mListener.onShowInterVideoFailure(error, message);
            }
        }

        @Override
        public void sendChannelClosed(PluginInterAgent pluginInterAgent, boolean isComplete) {
            // On close the event is reported first, then mListener is told, then the Inter is
            // reset and possibly reloaded as on a failed show, and finally NextToShow is started
            // for the area.
            logAction("关闭插屏", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), null, null);
            JCADInfo jcadInfo = structureADInfo(OTHER, "Close inter.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
            reportADEvent("event_jc_close_inter", jcadInfo);
            reportClose(mAreaId, pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.Inter.getTypeKey());

            SdkBehaviorSubject.getInstance().callCloseInter();

            if (mListener != null) {
                mListener.onClosedInter(isComplete);
            }

            /**
             * 同步状态
             */
            Inter inter = mADConfig.getInterByAreaIdAndAdid(mAreaId, pluginInterAgent.getAdid());
            if (inter != null) {
                inter.setAdStatus(ADStatus.FREE);
                inter.setPluginInterAgent(null);
                /**
                 * 然后尝试加载兜底
                 */
                if (inter.getPriority() == ADConfig.LAST_PRIORITY) {
                    tryLoadLastAD();
                }
            }

            CustomProducer customProducer = ADProducerFactory.getInterProducerByAreaId(mAreaId);
            if (customProducer != null) {
                customProducer.notifyProducer();
            }

            /**
             * 尝试展示下一个场景
             */
            NextToShow.startNextToShow(mAreaId);
        }

        @Override
        public void sendChannelClick(PluginInterAgent pluginInterAgent) {
            logAction("点击插屏", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), null, null);

            // The first click in a show session adds the session id to the list and is tracked and
            // counted; later clicks in the same session skip tracking. mListener.onClickInter
            // still runs for every click.
            if (mInterClickSessionList == null || mInterClickSessionList.contains(mInterShowSession)) {
                /**
                 * 同一次展示，不多次上报点击
                 */
            } else {
                mInterClickSessionList.add(mInterShowSession);

                JCADInfo jcadInfo = structureADInfo(OTHER, "Click inter.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
                reportADEvent("event_jc_click_inter", jcadInfo);
                reportClick(mAreaId, pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.Inter.getTypeKey());
                AdBehaviorContext.getInstance().addOnlineClickInterCounts();
                SdkBehaviorSubject.getInstance().callClickInter();
            }

            if (mListener != null) {
                mListener.onClickInter();
            }
        }
    };

}
