/*
 * Loads, caches and shows the fallback rewarded video of one ad area, and turns the channel SDK's
 * callbacks into logs, reports and game listener calls. tryLoadLastAD takes the area's fallback
 * RewardVideo from mADConfig, picks the channel adapter, marks the video LOADING and sends the
 * request; on success its load listener stores the returned agent in a static map keyed by area
 * id. showLastRewardVideo checks that agent, attaches the shared event listener and shows it.
 * After a show failure or a close, that listener sets the RewardVideo back to FREE, reloads it if
 * it has the fallback priority, and wakes the area's producer. The ready map, the click-session
 * list and the show session are static, so all areas share them.
 */
package com.elvoria.framework.core.plugin;

import com.elvoria.base.api.adapter.PluginRewardVideoAdapter;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;
import com.elvoria.base.api.callback.ChannelRewardVideoEventListener;
import com.elvoria.base.api.callback.ChannelRewardVideoLoadListener;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.utils.CommonMD5;
import com.elvoria.framework.bean.RewardVideo;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.control.NextToShow;
import com.elvoria.framework.control.UserLevel;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.framework.subject.ADSubject;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractRewardVideoPluginAdapter extends
		AbstractPluginAdapter<JCRewardVideoListener> {
	
	// 兜底广告对象
	private static Map<String,PluginRewardVideoAgent> lastRewardVideoReadyMap = new ConcurrentHashMap<String,PluginRewardVideoAgent>();
	// 点击 session 对象
	private static List<String> mRewardVideoClickSessionList = new ArrayList<String>();
	/**
	 * Hash of the current time and process id, replaced on each show success; the click handler
	 * uses it to count one click per show.
	 */
	private static String mRewardVideoShowSession;
	// 事件监听
	JCRewardVideoListener mListener;

	AbstractRewardVideoPluginAdapter(String areaId) {
		super(areaId);
	}

	/**
	 * Returns without a request when the area has no fallback video, when it is SHOWING or
	 * LOADING, or when its channel adapter is missing or not working, so one fallback never has
	 * two requests in flight.
	 */
	void tryLoadLastAD() {

		final RewardVideo rewardVideo = mADConfig
				.getLastRewardVideoByAreaId(mAreaId);
		if (rewardVideo == null) {
			logAction("请求激励视频被拦截", null, null, null,
					LOAD_VERIFY_ERROR,
					"后台该域未配置兜底激励视频");
			return;
		}

		if (rewardVideo.getAdStatus() == ADStatus.SHOWING) {
			return;
		}
		if (rewardVideo.getAdStatus() == ADStatus.LOADING) {
			return;
		}

		// The adapter is looked up by the video's channel; the logged reason tells a missing
		// adapter apart from an uninitialised SDK.
		PluginRewardVideoAdapter adapter = PluginRewardVideoAdapterManager.videoAdapterMap
				.get(rewardVideo.getJCChannel());
		// 适配器可能为空
		if (adapter == null || !adapter.isWork()) {
			logAction("请求激励视频被拦截", rewardVideo.getWaterfallId(),
					rewardVideo.getAdid(), rewardVideo.getJCChannel()
							.getChannelName(),
					LOAD_VERIFY_ERROR, adapter == null?
							"未加载到第三方激励视频适配器":
						"广告平台SDK未初始化");
			return;
		}

		// LOADING is set before the request so a second call made while waiting returns at the
		// LOADING check.
		rewardVideo.setAdStatus(ADStatus.LOADING);
		rewardVideo.setLoadTime(System.currentTimeMillis());
		rewardVideo.setPluginRewardVideoAdapter(adapter);

		// Called back by the channel adapter after requestVideo; each branch calls
		// UserLevel.upgrade, matching the downgrade done just before the request.
		ChannelRewardVideoLoadListener loadListener = new ChannelRewardVideoLoadListener() {

			@Override
			public void sendChannelRequestSuccess(
					PluginRewardVideoAgent plugVideoAgent) {
				logAction("请求激励视频成功", rewardVideo.getWaterfallId(), rewardVideo.getAdid(), rewardVideo
						.getJCChannel().getChannelName(), null, null);

				UserLevel.upgrade();

				rewardVideo.setAdStatus(ADStatus.LOADED);
				// A later success for the same area replaces the earlier agent;
				// isLastRewardVideoReady reads this entry.
				lastRewardVideoReadyMap.put(mAreaId, plugVideoAgent);
				
				ADSubject.getInstance().notifyRewardVideoRequestSuccess(mAreaId);
				
				JCADInfo adInfo = structureADInfo(
						LOAD_SUCCESS,
						"Request rvideo success.",
						rewardVideo.getJCChannel().getChannelName(),
						rewardVideo.getAdid(), null, null);
				reportADEvent("event_jc_request_rvideo_success", adInfo);
				reportResponse(mAreaId, rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(),
						"0", "success",
						mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),
						ADType.RVideo.getTypeKey());
			}

			@Override
			public void sendChannelRequestFailure(
					PluginRewardVideoAdapter videoAdapter, String errorCode,
					String message) {
				logAction("请求激励视频失败", rewardVideo.getWaterfallId(), rewardVideo.getAdid(), rewardVideo
						.getJCChannel().getChannelName(), errorCode, message);

				UserLevel.upgrade();

				// FREE lets the next tryLoadLastAD pass the status checks; the agent reference is
				// dropped with it.
				rewardVideo.setAdStatus(ADStatus.FREE);
				rewardVideo.setPluginRewardVideoAgent(null);

				ADSubject.getInstance().notifyRewardVideoRequestFailure(mAreaId, errorCode, message);

				JCADInfo adInfo = structureADInfo(
						LOAD_FAILURE,
						"Request rvideo failure.",
						rewardVideo.getJCChannel().getChannelName(),
						rewardVideo.getAdid(), errorCode, message);
				reportADEvent("event_jc_request_rvideo_failure", adInfo);
				// 上报
				if (errorCode.equals("0")) {
					// Only the response report sees the new code: a channel failure with code "0"
					// is sent to reportADEvent as "0" and to reportResponse as "999".
					errorCode = "999";
				}
				reportResponse(mAreaId, rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(),
						errorCode, message,
						mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),
						ADType.RVideo.getTypeKey());

			}
		};
		logAction("开始请求激励视频", rewardVideo.getWaterfallId(), rewardVideo.getAdid(), rewardVideo
				.getJCChannel().getChannelName(), null, null);

		// 用户阶层更新
		UserLevel.downgrade();
		reportADEvent(
				"event_jc_request_rvideo",
				structureADInfo(null, null, rewardVideo.getJCChannel()
						.getChannelName(), rewardVideo.getAdid(), null, null));
		// 上报
		reportRequest(mAreaId, rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(),
				mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),
				ADType.RVideo.getTypeKey());

		// Returns before the result; the listener above finishes the state change later.
		adapter.requestVideo(rewardVideo.getAdid(), rewardVideo.getWaterfallId(),
				rewardVideo.getExtInfo(), loadListener);

	}

	/**
	 * 是否存在可用激励视频
	 * 
	 * @return true已经缓存 false未缓存
	 */
	boolean isLastRewardVideoReady() {
		// False when there is no entry or a null one; an agent that is no longer ready is removed
		// as well, so later calls return false until a new load succeeds.
		if (!lastRewardVideoReadyMap.containsKey(mAreaId)) {
			return false;
		}
		PluginRewardVideoAgent agent = lastRewardVideoReadyMap.get(mAreaId);
		if (agent == null) {
			return false;
		}
		if (!agent.isReady()) {
			lastRewardVideoReadyMap.remove(mAreaId);
			return false;
		}
		return true;
	}

	void showLastRewardVideo() {
		if (!isLastRewardVideoReady()) {
			return;
		}

		// Read again after the readiness check, so the null test guards against the entry being
		// removed in between.
		PluginRewardVideoAgent pluginRewardVideoAgent = lastRewardVideoReadyMap
				.get(mAreaId);
		if(pluginRewardVideoAgent == null)return;
		
		// The shared listener is attached right before show, so the show events are reported under
		// this adapter's mAreaId and mListener.
		pluginRewardVideoAgent.setChannelRewardVideoEventListener(_channelRewardVideoEventListener);
		pluginRewardVideoAgent.show(SDKContext.getInstance().getTaskTopActivity());
	}
	
	/**
	 * Instance field, so each adapter's callbacks use its own area id and listener, while session
	 * and cache state stay static.
	 */
	ChannelRewardVideoEventListener _channelRewardVideoEventListener = new ChannelRewardVideoEventListener() {

		@Override
		public void sendChannelShowSuccess(PluginRewardVideoAgent plugRewardVideoAgent) {
			// 行为日志
			logAction("展示激励视频成功", plugRewardVideoAgent.getWaterfallId(), plugRewardVideoAgent.getAdid(),
					plugRewardVideoAgent.getJCChannel().getChannelName(), null, null);
			JCADInfo adInfo = structureADInfo(
					SHOW_SUCCESS,
					"Show rvideo success.",
					plugRewardVideoAgent.getJCChannel().getChannelName(),
					plugRewardVideoAgent.getAdid(), null, null);
			reportADEvent("event_jc_show_rvideo_success", adInfo);
			// 上报
			reportShow(mAreaId, plugRewardVideoAgent.getJCChannel().getChannelName(),
					plugRewardVideoAgent.getAdid(), 
					mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),
					ADType.RVideo.getTypeKey());
			// 正常情况下好像还真不会为空，但是为了健壮性容错
			RewardVideo rewardVideo = mADConfig.getRewardVideoByAreaIdAndAdid(mAreaId, plugRewardVideoAgent.getAdid());
			// The config entry is found by area and ad id; a missing entry skips only the status
			// change, and logging and reporting still happen.
			if (rewardVideo != null) {
				rewardVideo.setAdStatus(ADStatus.SHOWING);
			}
			// 生成展示 session
			mRewardVideoShowSession = CommonMD5.getMD5("" + System.currentTimeMillis()
					+ android.os.Process.myPid());
			
			// 行为计时器
			AdBehaviorContext.getInstance().addOnlineShowRewardVideoCounts();
			// The online show count and the behaviour subject are updated before the game listener
			// hears of the show.
			SdkBehaviorSubject.getInstance().callRewardVideoShowSuccess();
			
			// 事件回调
			if (mListener != null) {
				mListener.onShowVideoSuccess();
			}
		}

		@Override
		public void sendChannelShowFailure(PluginRewardVideoAgent plugRewardVideoAgent, String errorCode,
				String message) {
			logAction("展示激励视频失败",plugRewardVideoAgent.getWaterfallId(), plugRewardVideoAgent.getAdid(),
					plugRewardVideoAgent.getJCChannel().getChannelName(), errorCode, message);
			JCADInfo adInfo = structureADInfo(
					SHOW_ERROR,
					"Show rvideo failure.",
					plugRewardVideoAgent.getJCChannel().getChannelName(),
					plugRewardVideoAgent.getAdid(), errorCode, message);
			reportADEvent("event_jc_show_rvideo_failure", adInfo);
			
			// Looked up before the game callback, but its status is reset only after mListener has
			// been told of the failure.
			RewardVideo rewardVideo = mADConfig.getRewardVideoByAreaIdAndAdid(mAreaId, plugRewardVideoAgent.getAdid());
			// 事件回调
			if (mListener != null) {
				mListener.onShowVideoFailure(errorCode,message);
			}
			
			// 正常情况下好像还真不会为空，但是为了健壮性容错
			if (rewardVideo != null) {
				// The status must be FREE before tryLoadLastAD runs, otherwise a video still
				// marked SHOWING would stop the reload at the SHOWING check; only the entry with
				// ADConfig.LAST_PRIORITY is reloaded here.
				rewardVideo.setAdStatus(ADStatus.FREE);
				rewardVideo.setPluginRewardVideoAgent(null);
				// 兜底广告重新加载
				if(rewardVideo.getPriority().intValue() == ADConfig.LAST_PRIORITY)tryLoadLastAD();
			}
			// The area's producer, if there is one, is woken after every show failure whatever the
			// video's priority.
			CustomProducer producer = ADProducerFactory.getRewardVideoProducerByAreaId(mAreaId);
			if(producer != null)producer.notifyProducer();
		}

		
		@Override
		public void sendChannelShowEnd(PluginRewardVideoAgent plugRewardVideoAgent) {
			// End of playback only logs, reports and counts; the status is left unchanged until
			// the close callback.
			logAction("播放激励视频结束", plugRewardVideoAgent.getWaterfallId(),
					plugRewardVideoAgent.getAdid(), plugRewardVideoAgent.getJCChannel()
							.getChannelName(), null, null);
			JCADInfo adInfo = structureADInfo(
					OTHER,
					"Show rvideo end.",
					plugRewardVideoAgent.getJCChannel().getChannelName(),
					plugRewardVideoAgent.getAdid(), null, null);
			reportADEvent("event_jc_show_rvideo_end", adInfo);

			// 事件回调
			if (mListener != null) {
				mListener.onShowVideoEnd();
			}
			
			// 行为计时器
			AdBehaviorContext.getInstance().addOnlinePlayRewardVideoEndCounts();
			// Playback-end counts are updated after the game listener is notified, the reverse of
			// the show-success order.
			SdkBehaviorSubject.getInstance().callPlayRewardVideoEnd();
			
		}

		
		@Override
		public void sendChannelRewarded(
				PluginRewardVideoAgent plugRewardVideoAgent, boolean isRewarded) {
			// isRewarded is passed to the game unchanged; no status or report other than the event
			// is touched.
			logAction("激励视频发送奖励", plugRewardVideoAgent.getWaterfallId(),
					plugRewardVideoAgent.getAdid(), plugRewardVideoAgent.getJCChannel()
							.getChannelName(), null, null);
			JCADInfo adInfo = structureADInfo(
					OTHER,
					"Rewarded.",
					plugRewardVideoAgent.getJCChannel().getChannelName(),
					plugRewardVideoAgent.getAdid(), null, null);
			reportADEvent("event_jc_rewarded", adInfo);
			
			if (mListener != null) {
				mListener.onRewarded(isRewarded);
			}
		}

		@Override
		public void sendChannelClosed(
				PluginRewardVideoAgent plugRewardVideoAgent, boolean isCompleted) {
			logAction("关闭激励视频", plugRewardVideoAgent.getWaterfallId(), plugRewardVideoAgent.getAdid(),
					plugRewardVideoAgent.getJCChannel().getChannelName(), null, null);
			JCADInfo adInfo = structureADInfo(
					OTHER,
					"Close rvideo.",
					plugRewardVideoAgent.getJCChannel().getChannelName(),
					plugRewardVideoAgent.getAdid(), null, null);
			reportADEvent("event_jc_close_rvideo", adInfo);
			
			// 上报
			reportClose(mAreaId, plugRewardVideoAgent.getJCChannel().getChannelName(), plugRewardVideoAgent.getAdid(),
					mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),
					ADType.RVideo.getTypeKey());
			
			SdkBehaviorSubject.getInstance().callCloseRewardVideo();
			
			// 事件回调
			if (mListener != null) {
				mListener.onVideoClosed();
			}

			// 正常情况下好像还真不会为空，但是为了健壮性容错
			RewardVideo rewardVideo = mADConfig.getRewardVideoByAreaIdAndAdid(mAreaId, plugRewardVideoAgent.getAdid());
			if (rewardVideo != null) {
				// Same reset and fallback reload as a show failure, done after onVideoClosed so
				// the game sees the close first.
				rewardVideo.setAdStatus(ADStatus.FREE);
				rewardVideo.setPluginRewardVideoAgent(null);
				// 兜底广告
				if(rewardVideo.getPriority().intValue() == ADConfig.LAST_PRIORITY)tryLoadLastAD();
			}
			CustomProducer producer = ADProducerFactory.getRewardVideoProducerByAreaId(mAreaId);
			// After the producer is notified, NextToShow is asked to show the area's next ad,
			// which only the close path does.
			if(producer != null)producer.notifyProducer();
			
			// 自动调度下一个广告去展示
			NextToShow.startNextToShow(mAreaId);
		}

		@Override
		public void sendChannelClick(PluginRewardVideoAgent plugVideoAgent) {
			logAction("点击激励视频", plugVideoAgent.getWaterfallId(), plugVideoAgent.getAdid(),
					plugVideoAgent.getJCChannel().getChannelName(), null, null);
			
			// 每个展示 session 只上报一次点击
			if(mRewardVideoShowSession!=null){
				// The first click in a show session is reported and counted; later clicks in that
				// session, and clicks before any show success since start, only reach the game
				// listener.
				if(!mRewardVideoClickSessionList.contains(mRewardVideoShowSession)){
					mRewardVideoClickSessionList.add(mRewardVideoShowSession);
					JCADInfo adInfo = structureADInfo(
							OTHER,
							"Click rvideo.",
							plugVideoAgent.getJCChannel().getChannelName(),
							plugVideoAgent.getAdid(), null, null);
					reportADEvent("event_jc_click_rvideo", adInfo);
					// 上报
					reportClick(mAreaId, plugVideoAgent.getJCChannel().getChannelName(), plugVideoAgent.getAdid(),
							mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),
							ADType.RVideo.getTypeKey());
					AdBehaviorContext.getInstance().addOnlineClickRewardVideoCounts();
					SdkBehaviorSubject.getInstance().callClickRewardVideo();
				}
			}
			
			// The game listener hears of every click, including the ones the session check kept
			// out of the reports.
			if (mListener != null) {
				mListener.onVideoClick();
			}
		}
	};

}
