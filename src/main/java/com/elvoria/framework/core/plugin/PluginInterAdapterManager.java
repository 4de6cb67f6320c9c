/*
 * Loads and shows interstitial ads for one area ID through third-party channel adapters, which are
 * kept in a static map keyed by channel. loadAD runs a chain of gate checks, marks the chosen
 * Inter as LOADING and passes the request to the matching adapter. Its listener adds each loaded
 * agent to the area's display queue in ADQueueManager. isReady and show read from that same queue.
 * When the queue is empty they wake the area's producer and fall back to the base class's last-ad
 * logic (isLastInterReady, tryLoadLastAD, showLastInter). UserLevel is lowered when a request
 * starts and raised again in either load callback.
 */
package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.adapter.PluginInterAdapter;
import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.base.api.callback.ChannelInterLoadAdListener;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonDeviceUtil;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.common.utils.SDKUtils;
import com.elvoria.common.utils.ToastUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.bean.Inter;
import com.elvoria.framework.control.UserLevel;
import com.elvoria.framework.core.ADQueueManager;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.framework.subject.ADSubject;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.gameadapter.listener.JCInterstitialListener;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each instance serves the one area ID given to its constructor. interAdapterMap is static, so
 * every instance and every area share the same channel-to-adapter lookup.
 */
public class PluginInterAdapterManager extends AbstractInterPluginAdapter {

    /**
     * cache all plugin inter adapter
     */
    public static Map<JCChannel, PluginInterAdapter> interAdapterMap = new ConcurrentHashMap<>();

    /**
     * The area ID is not checked here; an empty ID is only rejected later, inside loadAD.
     */
    public PluginInterAdapterManager(String areaId) {
        super(areaId);
    }

    /**
     * Returns true only when a request has actually been handed to an adapter; whether the ad
     * loads is reported later through the listener. Every early return logs LOAD_VERIFY_ERROR and
     * leaves the chosen Inter unchanged, because the status update only happens after the last
     * check.
     */
    @Override
    public boolean loadAD() {

        if (TextUtils.isEmpty(mAreaId)) {
            logAction("\u8bf7\u6c42\u63d2\u5c4f\u88ab\u62e6\u622a", null, null, null, LOAD_VERIFY_ERROR,
                    "\u5f53\u524d\u63d2\u5c4f\u8bf7\u6c42\u57dfID\u4e3a\u7a7a");
            return false;
        }

        if (!ADContext.getInstance().checkChannelCanDoWork()) {
            logAction("\u8bf7\u6c42\u63d2\u5c4f\u88ab\u62e6\u622a", null, null, null, LOAD_VERIFY_ERROR,
                    "\u8bf7\u6c42\u63d2\u5c4f\u88ab\u62e6\u622aby( s | w | p )");
            return false;
        }

        // Stops loading once enough ads are already waiting to be shown. For example, with a pool
        // size of 2 and two agents in the queue, 2 >= 2 rejects the request. A missing queue for
        // the area is rejected the same way.
        final BlockingQueue<PluginInterAgent> interBlockingQueue = ADQueueManager.getInterQueueByAreaId(mAreaId);
        if (interBlockingQueue == null || interBlockingQueue.size()
                >= mADConfig.getInterPoolSizeByAreaId(mAreaId)) {
            logAction("\u8bf7\u6c42\u63d2\u5c4f\u88ab\u62e6\u622a", null, null, null, LOAD_VERIFY_ERROR,
                    interBlockingQueue == null ? "\u57df\u961f\u5217\u4e3a\u7a7a"
                            : "\u53ef\u5c55\u793a\u961f\u5217\u7f13\u5b58\u6570 >= \u7f13\u5b58\u6c60\u9608\u503c");
            return false;
        }

        // A null Inter and one in ERROR state are both rejected, each with its own log message.
        final Inter inter = mADConfig.getInterByAreaIdWithTimeAndFree(mAreaId);
        if (inter == null || inter.getAdStatus() == ADStatus.ERROR) {
            String msg = (inter == null)
                    ? "\u8bf7\u68c0\u67e5\u540e\u53f0\u662f\u5426\u5df2\u914d\u7f6e\u7b2c\u4e09\u65b9\u5e7f\u544a\u5e73\u53f0\u53c2\u6570"
                    : "\u8be5\u57df\u4e0b\u7684\u6240\u6709\u5e7f\u544a\u4f4d\u72b6\u6001 != Free";
            logAction("\u8bf7\u6c42\u63d2\u5c4f\u88ab\u62e6\u622a", null, null, null, LOAD_VERIFY_ERROR, msg);
            return false;
        }

        // Throttle for a low user level: at level 0 or below, only one request may be in flight
        // per area. For example, level 0 with one loading Inter gives 1 >= 1, so the request is
        // rejected and event_jc_low_user is reported with the device brand, model and network
        // name.
        int userLevel = UserLevel.getLevel();
        if (userLevel <= 0 && mADConfig.getLoadingInterByAreaId(mAreaId) >= 1) {
            logAction("\u8bf7\u6c42\u63d2\u5c4f\u88ab\u62e6\u622a", null, null, null, LOAD_VERIFY_ERROR,
                    "\u7528\u6237\u7f51\u7edc\u73af\u5883\u5bfc\u81f4\u964d\u7ea7\uff0c\u5df2\u6709\u63d2\u5c4f\u5e7f\u544a\u6b63\u5728\u8bf7\u6c42\u4e2d");
            reportADEvent("event_jc_low_user", structureADInfo(
                    String.format("\u7528\u6237\u7b49\u7ea7\u3010%s\u3011", userLevel),
                    String.format("\u8bbe\u5907\u4fe1\u606f\u3010%s-%s\u3011\uff0c\u7f51\u7edc\u73af\u5883\u3010%s\u3011",
                            CommonDeviceUtil.getPhoneBrand(), CommonDeviceUtil.getPhoneModel(),
                            CommonDeviceUtil.getNetworkName(SDKContext.getInstance().getContext())),
                    inter.getJCChannel().getChannelName(), inter.getAdid(), null, null));
            return false;
        }

        // Otherwise the number of loads in flight is capped by the pool size. For example, with a
        // pool size of 3 and 3 loading, the request is rejected. The loading count is read again
        // here rather than reused from the check above.
        int loadingCount = mADConfig.getLoadingInterByAreaId(mAreaId);
        if (loadingCount >= mADConfig.getInterPoolSizeByAreaId(mAreaId)) {
            logAction("\u8bf7\u6c42\u63d2\u5c4f\u88ab\u62e6\u622a", null, null, null, LOAD_VERIFY_ERROR,
                    "\u5df2\u8fbe\u5230\u7f13\u5b58\u6c60\u9608\u503c\u6570\u91cf\u63d2\u5c4f\u5e7f\u544a\u6b63\u5728\u8bf7\u6c42\u4e2d");

            return false;
        }

        // The adapter is looked up by the channel of the chosen Inter. A missing adapter and one
        // whose isWork() is false are rejected with different messages, and both log the Inter's
        // waterfall ID, ad ID and channel.
        final PluginInterAdapter pluginInterAdapter = interAdapterMap.get(inter.getJCChannel());
        if (pluginInterAdapter == null || !pluginInterAdapter.isWork()) {
            logAction("\u8bf7\u6c42\u63d2\u5c4f\u88ab\u62e6\u622a", inter.getWaterfallId(), inter.getAdid(),
                    inter.getJCChannel().getChannelName(), LOAD_VERIFY_ERROR,
                    pluginInterAdapter == null ? "\u672a\u52a0\u8f7d\u5230\u7b2c\u4e09\u65b9\u63d2\u5c4f\u9002\u914d\u5668"
                            : "\u5e7f\u544a\u5e73\u53f0SDK\u672a\u521d\u59cb\u5316");
            return false;
        }

        // These three updates are the first changes this method makes to the Inter; every earlier
        // return leaves it as it was.
        inter.setAdStatus(ADStatus.LOADING);
        inter.setLoadTime(System.currentTimeMillis());
        inter.setPluginInterAdapter(pluginInterAdapter);

        // The listener captures this Inter and mAreaId, so each callback updates the same config
        // slot that started the request.
        final ChannelInterLoadAdListener loadAdListener = new ChannelInterLoadAdListener() {
            @Override
            public void sendChannelRequestSuccess(PluginInterAgent pluginInterAgent) {
                // 加载成功后更新状态
                logAction("\u8bf7\u6c42\u63d2\u5c4f\u6210\u529f", inter.getWaterfallId(), inter.getAdid(),
                        inter.getJCChannel().getChannelName(), null, null);

                // On success the Inter becomes LOADED and holds the agent. Subscribers are
                // notified before the agent is added to the display queue, and the response is
                // then reported with code "0".
                UserLevel.upgrade();
                inter.setAdStatus(ADStatus.LOADED);
                inter.setPluginInterAgent(pluginInterAgent);
                ADSubject.getInstance().notifyInterRequestSuccess(mAreaId);
                // 加入到展示队列中
                ADQueueManager.addPluginInterAgentToQueue(mAreaId, pluginInterAgent);

                // track request inter success
                JCADInfo adInfo = structureADInfo(LOAD_SUCCESS, "Request inter success.",
                        inter.getJCChannel().getChannelName(), inter.getAdid(), null, null);
                reportADEvent("event_jc_request_inter_success", adInfo);

                // track category request result
                reportResponse(mAreaId, inter.getJCChannel().getChannelName(), inter.getAdid(),
                        "0", "success", mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),
                        ADType.Inter.getTypeKey());

            }

            @Override
            public void sendChannelRequestFailure(PluginInterAdapter pluginInterAdapter,
                                                  String errorCode, String errorMsg) {
                logAction("\u8bf7\u6c42\u63d2\u5c4f\u5931\u8d25", inter.getWaterfallId(), inter.getAdid(),
                        inter.getJCChannel().getChannelName(), errorCode, errorMsg);

                // Undoes the downgrade made before the request, so a failed load restores the user
                // level just as a successful one does.
                UserLevel.upgrade();
                // Without a network connection the status stays LOADING; with one, it returns to
                // FREE. In both cases the adapter reference is cleared.
                if (!CommonUtil.isNetConnect(SDKContext.getInstance().getContext())) {
                    inter.setAdStatus(ADStatus.LOADING);
                    inter.setPluginInterAdapter(null);
                } else {
                    inter.setAdStatus(ADStatus.FREE);
                    inter.setPluginInterAdapter(null);
                }

                // When handleADLoadingResponse returns true for this channel and error code, the
                // status is forced back to LOADING and the agent is cleared. This overrides a FREE
                // status set just above.
                if (handleADLoadingResponse(inter.getJCChannel().getChannelName(), errorCode)) {
                    inter.setAdStatus(ADStatus.LOADING);
                    inter.setPluginInterAgent(null);
                }
                // 队尾未准备时开启保底加载逻辑
                if (!isLastInterReady()) {
                    tryLoadLastAD();
                }
                ADSubject.getInstance().notifyInterRequestFailure(mAreaId, errorCode, errorMsg);

                // track request inter failure
                JCADInfo adInfo = structureADInfo(LOAD_FAILURE,
                        "Request inter failure.", inter.getJCChannel().getChannelName(), inter.getAdid(),
                        errorCode, errorMsg);
                reportADEvent("event_jc_request_inter_failure", adInfo);

                // track category request result
                reportResponse(mAreaId, inter.getJCChannel().getChannelName(), inter.getAdid(),
                        (errorCode.equals("0") ? "999" : errorCode),
                        errorMsg, mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.Inter.getTypeKey());
            }
        };

        logAction("\u5f00\u59cb\u8bf7\u6c42\u63d2\u5c4f", inter.getWaterfallId(), inter.getAdid(),
                inter.getJCChannel().getChannelName(), null, null);

        // Lowered before the request is sent; each of the two listener callbacks raises it again.
        UserLevel.downgrade();

        // track request inter before
        JCADInfo adInfo = structureADInfo(null, null, inter.getJCChannel().getChannelName(), inter.getAdid(), null, null);
        reportADEvent("event_jc_request_inter", adInfo);

        // track category request
        reportRequest(mAreaId, inter.getJCChannel().getChannelName(), inter.getAdid(), mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),
                ADType.Inter.getTypeKey());

        // After this call the method no longer changes the Inter; any later state change comes
        // from the listener.
        pluginInterAdapter.requestInterAd(inter.getAdid(), inter.getWaterfallId(),
                inter.getExtInfo(), loadAdListener);

        // 提前开启保底缓存逻辑
        if (!isLastInterReady()) {
            // The fallback load starts whatever the outcome of the request above, whenever the
            // last ad is not ready.
            tryLoadLastAD();
        }

        return true;
    }

    /**
     * Returns true when the area queue holds agents, or when it is empty but the last ad is ready.
     * A missing queue always gives false.
     */
    @Override
    public boolean isReady() {
        BlockingQueue<PluginInterAgent> interBlockingQueue = ADQueueManager.getInterQueueByAreaId(mAreaId);
        if (interBlockingQueue == null) {
            logAction("\u63d2\u5c4f\u672a\u51c6\u5907", null, null, null, READY_VERIFY_ERROR,
                    "\u8be5\u57df\u7f13\u5b58\u961f\u5217\u4e0d\u5b58\u5728\uff0c\u8bf7\u786e\u8ba4MS\u540e\u53f0\u5e7f\u544a\u4f4d\u53c2\u6570\u5e76\u6b63\u786e\u4f20\u5165");
            // track ms condition param error
            reportADEvent("event_jc_show_inter_failure", structureADInfo(READY_VERIFY_ERROR,
                    "Area blocking queue is null.", null, null, null, null));

            // SDK 未初始化时重新初始化
            if (ADContext.getInstance().isNoInited()) {
                // 再次走init方法
                ADContext.getInstance().initSDK(SDKContext.getInstance().getTaskTopActivity());
            }

            return false;
        } else if (interBlockingQueue.isEmpty()) {
            logAction("\u63d2\u5c4f\u672a\u51c6\u5907", null, null, null, READY_VERIFY_ERROR,
                    "\u8be5\u57df\u7f13\u5b58\u961f\u5217\u4e3a\u7a7a\uff0c\u5f00\u59cb\u5c1d\u8bd5\u8bf7\u6c42\u5e7f\u544a");

            // When this network check fails, the method returns false before the producer is
            // notified or the fallback load starts.
            if (!SDKUtils.checkNetToSettingDialog(SDKContext.getInstance().getTaskTopActivity())) {
                return false;
            }

            // 弱网时提示用户
            if (UserLevel.getLevel() <= 0) {
                // Warns the user only at user level 0 or below; the readiness checks go on either
                // way.
                ToastUtil.centerS("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e",
                        SDKContext.getInstance().getContext());
            }

            // 在队列为空时，通知生产者进行填充
            CustomProducer producer = ADProducerFactory.getInterProducerByAreaId(mAreaId);
            if (producer != null) {
                producer.notifyProducer();
            }

            // Returns true after the producer has already been notified, so the queue refill has
            // started even though the last ad will be used.
            if (isLastInterReady()) {
                return true;
            }

            // 队尾为空时立即开启保底加载逻辑
            tryLoadLastAD();

            // track show inter failure
            reportADEvent("event_jc_show_inter_failure",
                    structureADInfo(READY_VERIFY_ERROR, "Area blocking queue is empty.", null, null, null, null));

            return false;
        }

        return true;
    }

    /**
     * Takes the next agent from the area queue. If none is available, it falls back to the last ad
     * or starts loading one. If the agent is not ready, it frees that agent's Inter and tries the
     * next agent.
     */
    @Override
    public void show(Activity activity, JCInterstitialListener listener) {

        PluginInterAgent agent = ADQueueManager.getNextInterAgentInQueue(mAreaId);
        // Empty queue: a ready last ad is shown with the caller's listener; otherwise a fallback
        // load starts and a show failure is reported. In both cases the network check and the
        // producer wake-up still follow, unless the network check fails.
        if (agent == null) {
            logAction("\u8c03\u7528\u63d2\u5c4f\u5c55\u793a\u88ab\u62e6\u622a", null, null, null, SHOW_VERIFY_ERROR,
                    "\u8be5\u57df\u7f13\u5b58\u961f\u5217\u4e3a\u7a7a");

            // 队尾为空时立即开启保底加载逻辑
            if (!isLastInterReady()) {
                tryLoadLastAD();
                reportADEvent("event_jc_show_inter_failure",
                        structureADInfo(SHOW_VERIFY_ERROR,
                                "Area blocking queue is empty.", null, null, null, null));

            } else {
                // 如果队尾已经有缓存则直接展示
                this.mListener = listener;
                showLastInter();
            }

            if (!SDKUtils.checkNetToSettingDialog(activity)) {
                return;
            }

            // 在队列为空时，通知生产者进行填充
            CustomProducer producer = ADProducerFactory.getInterProducerByAreaId(mAreaId);
            if (producer != null) {
                producer.notifyProducer();
            }

            return;
        }

        // The Inter that matches this agent's ad ID is set back to FREE and drops the agent, so it
        // can be loaded again. The recursion only ends if getNextInterAgentInQueue gives another
        // agent or null on the next call.
        if (!agent.isReady()) {
            logAction("\u8c03\u7528\u63d2\u5c4f\u5c55\u793a\u88ab\u62e6\u622a", agent.getWaterfallId(), agent.getAdid(),
                    agent.getJCChannel().getChannelName(), SHOW_VERIFY_ERROR,
                    "\u7b2c\u4e09\u65b9\u5e7f\u544a\u5e73\u53f0\u5e7f\u544a\u672a\u51c6\u5907");
            reportADEvent("event_jc_show_inter_failure", structureADInfo(SHOW_VERIFY_ERROR,
                    "Ad Source is not ready.", null, null, null, null));

            // 广告源未准备时释放该广告位
            Inter inter = mADConfig.getInterByAreaIdAndAdid(mAreaId, agent.getAdid());
            if (inter != null) {
                inter.setAdStatus(ADStatus.FREE);
                inter.setPluginInterAgent(null);
            }

            // 继续尝试队列中的下一个广告
            show(activity, listener);

            return;
        }
        // The caller's listener is stored on the instance only here and in the last-ad fallback
        // above, and it replaces the listener from any earlier show call.
        this.mListener = listener;
        agent.setChannelInterEventListener(_channelInterEventListener);
        agent.show(activity);
    }

    @Override
    public void show(final JCInterstitialListener listener) {
        // Shows on the current top activity taken from SDKContext rather than on an activity
        // supplied by the caller.
        show(SDKContext.getInstance().getTaskTopActivity(), listener);
    }
}
