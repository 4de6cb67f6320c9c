/*
 * Loads and shows reward videos for one area. loadAD passes a chain of gates (area id, channel
 * work, queue size against pool size, a free config slot, user level, loads in flight, a working
 * channel adapter), then marks the slot LOADING, lowers UserLevel and has the channel adapter
 * request the video. The adapter comes from the static videoAdapterMap, keyed by channel and
 * shared by every area. On success the listener puts the agent in the area's ADQueueManager queue;
 * on failure it frees or holds the slot and may start the fallback ad. isReady and show draw on
 * that queue, fall back to the last ad, and notify the area's producer to refill.
 */
package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.adapter.PluginRewardVideoAdapter;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;
import com.elvoria.base.api.callback.ChannelRewardVideoLoadListener;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonDeviceUtil;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.common.utils.SDKUtils;
import com.elvoria.common.utils.ToastUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.bean.RewardVideo;
import com.elvoria.framework.control.UserLevel;
import com.elvoria.framework.core.ADQueueManager;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.framework.subject.ADSubject;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reward video manager for one area ID, the twin of PluginInterAdapterManager: it gates loads by
 * the area's pool size and user level, feeds loaded agents into the area's show queue, and falls
 * back to the last-resort ad when the queue is empty.
 */
public class PluginRewardVideoAdapterManager extends AbstractRewardVideoPluginAdapter {

    /**
     * cache all plugin reward video adapter
     */
    public static Map<JCChannel, PluginRewardVideoAdapter> videoAdapterMap = new ConcurrentHashMap<>();

    public PluginRewardVideoAdapterManager(String areaId) {
        super(areaId);
    }

    /**
     * Returns true once a request has been handed to the channel adapter; the result arrives later
     * through the listener. Every false return logs a LOAD_VERIFY_ERROR and leaves the slot's
     * status and UserLevel unchanged.
     */
    @Override
    public boolean loadAD() {

        if (TextUtils.isEmpty(mAreaId)) {
            logAction("请求激励视频被拦截", null, null, null, LOAD_VERIFY_ERROR,
                    "The reward video area id is empty");
            return false;
        }

        if (!ADContext.getInstance().checkChannelCanDoWork()) {
            logAction("请求激励视频被拦截", null, null, null, LOAD_VERIFY_ERROR,
                    "The ad config does not let the channels work");
            return false;
        }

        // Null when ADQueueManager has no queue for this area. Example: with pool size 2, a queue
        // holding 2 loaded agents blocks the load, and a queue holding 1 lets it continue.
        final BlockingQueue<PluginRewardVideoAgent> videoBlockingQueue = ADQueueManager.getRewardVideoQueueByAreaId(mAreaId);
        // Ready ads and in-flight loads are each capped at the pool size separately.
        if (videoBlockingQueue == null || videoBlockingQueue.size()
                >= mADConfig.getRewardVideoPoolSizeByAreaId(mAreaId)) {
            logAction("请求激励视频被拦截", null, null, null, LOAD_VERIFY_ERROR,
                    videoBlockingQueue == null ? "The area has no queue"
                            : "The queue already holds pool-size ads");
            return false;
        }

        // Null when the area's chain is empty or its head is not a RewardVideo. When every slot is
        // LOADED or still loading in time, this is a new RewardVideo marked ERROR. A slot left
        // LOADING past Const.ADSOURCE_EFFECTIVE_TIME is returned and reused. The fallback ad is
        // never picked here.
        final RewardVideo rewardVideo = mADConfig.getRewardVideoByAreaIdWithTimeAndFree(mAreaId);
        if (rewardVideo == null || rewardVideo.getAdStatus() == ADStatus.ERROR) {
            String msg = (rewardVideo == null)
                    ? "No reward video is configured for this area"
                    : "No reward video of this area is free";
            logAction("请求激励视频被拦截", null, null, null, LOAD_VERIFY_ERROR, msg);
            return false;
        }

        // The level starts at 8 and drops by one for each outstanding request, so 8 requests
        // hanging at once bring it to 0.
        int userLevel = UserLevel.getLevel();
        // At user level 0 or below, only one reward video may be in flight per area.
        if (userLevel <= 0 && mADConfig.getLoadingRewardVideoByAreaId(mAreaId) >= 1) {
            logAction("请求激励视频被拦截", null, null, null, LOAD_VERIFY_ERROR,
                    "Low user level: a reward video of this area is already loading");
            reportADEvent("event_jc_low_user", structureADInfo(
                    String.format("User level [%s]", userLevel),
                    String.format("Device [%s-%s], network [%s]",
                            CommonDeviceUtil.getPhoneBrand(), CommonDeviceUtil.getPhoneModel(),
                            CommonDeviceUtil.getNetworkName(SDKContext.getInstance().getContext())),
                    rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(), null, null));
            return false;
        }

        // Counts only chain slots loading in time. Example: pool size 2 with 2 such slots blocks
        // the load; 1 loading plus 1 queued passes both checks.
        int loadingCount = mADConfig.getLoadingRewardVideoByAreaId(mAreaId);
        if (loadingCount >= mADConfig.getRewardVideoPoolSizeByAreaId(mAreaId)) {
            logAction("请求激励视频被拦截", null, null, null, LOAD_VERIFY_ERROR,
                    "Pool-size reward videos are already loading");

            return false;
        }

        // isWork false means the channel's SDK cannot serve requests yet, so the slot is left
        // untouched.
        final PluginRewardVideoAdapter pluginRewardVideoAdapter = videoAdapterMap.get(rewardVideo.getJCChannel());
        if (pluginRewardVideoAdapter == null || !pluginRewardVideoAdapter.isWork()) {
            logAction("请求激励视频被拦截", rewardVideo.getWaterfallId(), rewardVideo.getAdid(),
                    rewardVideo.getJCChannel().getChannelName(), LOAD_VERIFY_ERROR,
                    pluginRewardVideoAdapter == null ? "未加载到第三方激励视频适配器"
                            : "广告平台SDK未初始化");
            return false;
        }

        // The status is set before the request is sent, so a synchronous callback's LOADED or
        // FREE overwrites LOADING rather than being overwritten by it.
        rewardVideo.setAdStatus(ADStatus.LOADING);
        // isLoadingInTime measures from this time. A load that never calls back makes the slot
        // selectable again once the effective time has passed.
        rewardVideo.setLoadTime(System.currentTimeMillis());
        rewardVideo.setPluginRewardVideoAdapter(pluginRewardVideoAdapter);

        // Each request gets its own listener, bound to this rewardVideo slot, so callbacks update
        // the slot that was sent.
        final ChannelRewardVideoLoadListener loadListener = new ChannelRewardVideoLoadListener() {
            @Override
            public void sendChannelRequestSuccess(PluginRewardVideoAgent pluginRewardVideoAgent) {
                logAction("请求激励视频成功", rewardVideo.getWaterfallId(), rewardVideo.getAdid(),
                        rewardVideo.getJCChannel().getChannelName(), null, null);

                // Pairs with the downgrade made before the request.
                UserLevel.upgrade();
                // A LOADED slot is skipped by getWithTimeAndFree until something sets it FREE
                // again, such as show finding its agent not ready.
                rewardVideo.setAdStatus(ADStatus.LOADED);
                rewardVideo.setPluginRewardVideoAgent(pluginRewardVideoAgent);
                ADSubject.getInstance().notifyRewardVideoRequestSuccess(mAreaId);
                // 加入到展示队列中
                ADQueueManager.addPluginRewardVideoAgentToQueue(mAreaId, pluginRewardVideoAgent);

                // track request reward video success
                JCADInfo adInfo = structureADInfo(LOAD_SUCCESS, "Request rvideo success.",
                        rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(), null, null);
                reportADEvent("event_jc_request_rvideo_success", adInfo);

                // track category request result
                reportResponse(mAreaId, rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(),
                        "0", "success", mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),
                        ADType.RVideo.getTypeKey());
            }

            @Override
            public void sendChannelRequestFailure(PluginRewardVideoAdapter videoAdapter,
                                                  String errorCode, String errorMsg) {
                logAction("请求激励视频失败", rewardVideo.getWaterfallId(), rewardVideo.getAdid(),
                        rewardVideo.getJCChannel().getChannelName(), errorCode, errorMsg);

                // Made before any status change, so every finished request restores the level
                // whichever branch follows.
                UserLevel.upgrade();
                // Without a network the slot stays LOADING, so it is not offered again until
                // something else frees it. With a network it becomes FREE for the next load.
                if (!CommonUtil.isNetConnect(SDKContext.getInstance().getContext())) {
                    rewardVideo.setAdStatus(ADStatus.LOADING);
                    rewardVideo.setPluginRewardVideoAdapter(null);
                } else {
                    rewardVideo.setAdStatus(ADStatus.FREE);
                    rewardVideo.setPluginRewardVideoAdapter(null);
                }

                // May override a FREE set above, keeping the slot LOADING.
                if (handleADLoadingResponse(rewardVideo.getJCChannel().getChannelName(), errorCode)) {
                    rewardVideo.setAdStatus(ADStatus.LOADING);
                    rewardVideo.setPluginRewardVideoAgent(null);
                }
                // 队尾未准备时开启保底加载逻辑
                if (!isLastRewardVideoReady()) {
                    // A failed main load starts the fallback ad unless it is already ready.
                    tryLoadLastAD();
                }
                ADSubject.getInstance().notifyRewardVideoRequestFailure(mAreaId, errorCode, errorMsg);

                // track request reward video failure
                JCADInfo adInfo = structureADInfo(LOAD_FAILURE, "Request rvideo failure.",
                        rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(),
                        errorCode, errorMsg);
                reportADEvent("event_jc_request_rvideo_failure", adInfo);

                // track category request result
                reportResponse(mAreaId, rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(),
                        (errorCode.equals("0") ? "999" : errorCode),
                        errorMsg, mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.RVideo.getTypeKey());
            }
        };

        // The downgrade below comes before requestVideo, so a callback that runs synchronously
        // upgrades only after its matching downgrade.
        logAction("开始请求激励视频", rewardVideo.getWaterfallId(), rewardVideo.getAdid(),
                rewardVideo.getJCChannel().getChannelName(), null, null);

        // The level drops by one for every outstanding request.
        UserLevel.downgrade();

        // track request reward video before
        JCADInfo adInfo = structureADInfo(null, null, rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(), null, null);
        reportADEvent("event_jc_request_rvideo", adInfo);

        // track category request
        reportRequest(mAreaId, rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(),
                mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.RVideo.getTypeKey());

        // The extInfo is the ad's own, or its area's when the ad has none, kept as JSON text.
        pluginRewardVideoAdapter.requestVideo(rewardVideo.getAdid(), rewardVideo.getWaterfallId(),
                rewardVideo.getExtInfo(), loadListener);

        // 提前开启保底缓存逻辑
        if (!isLastRewardVideoReady()) {
            // Started alongside every main load, so the fallback can be cached before the queue
            // runs dry.
            tryLoadLastAD();
        }

        return true;
    }

    /**
     * True when the area queue has an ad, or when it is empty but the last-resort ad is ready.
     * Like the interstitial, it re-initialises the SDK, refills the queue and starts the fallback.
     */
    @Override
    public boolean isReady() {
        // A true result does not check the queued agent's own readiness; show handles an agent
        // that is not ready.
        BlockingQueue<PluginRewardVideoAgent> videoBlockingQueue = ADQueueManager.getRewardVideoQueueByAreaId(mAreaId);
        if (videoBlockingQueue == null) {
            logAction("Reward video not ready", null, null, null, READY_VERIFY_ERROR,
                    "The area has no queue; check the area id");
            // track ms condition param error
            reportADEvent("event_jc_show_rvideo_failure", structureADInfo(READY_VERIFY_ERROR,
                    "Area blocking queue is null.", null, null, null, null));

            // SDK 未初始化时重新初始化
            if (ADContext.getInstance().isNoInited()) {
                // Re-initialisation only starts here; this call still returns false.
                ADContext.getInstance().initSDK(SDKContext.getInstance().getTaskTopActivity());
            }

            return false;
        } else if (videoBlockingQueue.isEmpty()) {
            logAction("Reward video not ready", null, null, null, READY_VERIFY_ERROR,
                    "The area queue is empty; requesting ads");

            // When this check fails, neither the producer nor the fallback load is started.
            if (!SDKUtils.checkNetToSettingDialog(SDKContext.getInstance().getTaskTopActivity())) {
                return false;
            }

            // 弱网时提示用户
            if (UserLevel.getLevel() <= 0) {
                // The toast only informs the user; it does not block the steps below.
                ToastUtil.centerS("The network is slow; check the network settings",
                        SDKContext.getInstance().getContext());
            }

            // 在队列为空时，通知生产者进行填充
            CustomProducer producer = ADProducerFactory.getRewardVideoProducerByAreaId(mAreaId);
            // Null when no producer is registered for this area.
            if (producer != null) {
                producer.notifyProducer();
            }

            // True with an empty queue, because show then displays the fallback ad.
            if (isLastRewardVideoReady()) {
                return true;
            }

            // 队尾为空时立即开启保底加载逻辑
            tryLoadLastAD();

            reportADEvent("event_jc_show_rvideo_failure",
                    structureADInfo(READY_VERIFY_ERROR, "Area blocking queue is empty.", null, null, null, null));

            return false;
        }

        return true;
    }

    @Override
    public void show(Activity activity, JCRewardVideoListener listener) {

        // poll removes the agent, so an agent is never put back into the queue, even when it turns
        // out not to be ready.
        PluginRewardVideoAgent agent = ADQueueManager.getNextRewardVideoAgentInQueue(mAreaId);
        if (agent == null) {
            logAction("Reward video show blocked", null, null, null, SHOW_VERIFY_ERROR,
                    "The area queue is empty");

            // 队尾为空时立即开启保底加载逻辑
            if (!isLastRewardVideoReady()) {
                // With no fallback ready, this starts its load and reports a failure; the listener
                // is neither stored nor called here.
                tryLoadLastAD();
                reportADEvent("event_jc_show_rvideo_failure",
                        structureADInfo(SHOW_VERIFY_ERROR,
                                "Area blocking queue is empty.", null, null, null, null));

            } else {
                // 如果队尾已经有缓存则直接展示
                this.mListener = listener;
                // The listener is stored first, so the fallback ad's callbacks reach it.
                showLastRewardVideo();
            }

            // Runs after either branch: the producer refills the queue only when this network
            // check passes.
            if (!SDKUtils.checkNetToSettingDialog(activity)) {
                return;
            }

            // 在队列为空时，通知生产者进行填充
            CustomProducer producer = ADProducerFactory.getRewardVideoProducerByAreaId(mAreaId);
            if (producer != null) {
                producer.notifyProducer();
            }

            return;
        }

        // A stale agent frees its slot for a new load, then show retries with the next agent. The
        // recursion is bounded by the queue size and ends in the empty-queue branch, which may
        // show the fallback.
        if (!agent.isReady()) {
            logAction("Reward video show blocked", agent.getWaterfallId(), agent.getAdid(),
                    agent.getJCChannel().getChannelName(), SHOW_VERIFY_ERROR,
                    "The channel's ad is not ready");
            reportADEvent("event_jc_show_rvideo_failure", structureADInfo(SHOW_VERIFY_ERROR,
                    "Ad Source is not ready.", null, null, null, null));

            // 广告源未准备时释放该广告位
            RewardVideo rewardVideo = mADConfig.getRewardVideoByAreaIdAndAdid(mAreaId, agent.getAdid());
            // The lookup covers the chain and the fallback ad; null when no slot of this area has
            // that adid.
            if (rewardVideo != null) {
                rewardVideo.setAdStatus(ADStatus.FREE);
                rewardVideo.setPluginRewardVideoAgent(null);
            }

            // 继续尝试队列中的下一个广告
            show(activity, listener);

            return;
        }
        // The listener is stored before show, because callbacks routed through
        // _channelRewardVideoEventListener need it in place.
        this.mListener = listener;
        // Set before agent.show, so the first show event already goes through this manager.
        agent.setChannelRewardVideoEventListener(_channelRewardVideoEventListener);
        agent.show(activity);
    }

    @Override
    public void show(final JCRewardVideoListener listener) {
        // Shows on the task's top activity.
        show(SDKContext.getInstance().getTaskTopActivity(), listener);
    }
}
