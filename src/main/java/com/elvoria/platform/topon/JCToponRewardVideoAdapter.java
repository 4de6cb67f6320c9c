/*
 * Requests one reward video per call. requestVideo builds an ATRewardVideoAd and a
 * JCToponRewardVideoAgent and attaches a listener that relays the SDK's events. Load results go to
 * the caller's ChannelRewardVideoLoadListener. Playback events (start, end, failure, click, close)
 * go to the agent's event listener as it stands when each fires. A per-request flag remembers
 * whether the SDK granted the reward, and the reward is reported only at close. If the SDK already
 * holds a ready ad, success is reported without loading.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.elvoria.base.api.adapter.PluginRewardVideoAdapter;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;
import com.elvoria.base.api.callback.ChannelRewardVideoLoadListener;
import com.elvoria.common.utils.CommonLogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class JCToponRewardVideoAdapter extends PluginRewardVideoAdapter {

    private Activity mActivity;
    /**
     * Refers to this adapter, so the anonymous listener can pass it to load failure reports.
     */
    private PluginRewardVideoAdapter mPluginRewardVideoAdapter;

    /**
     * init receives the SDK adapter before any request, because requestVideo reads the ad channel
     * through getSDKAdapter().
     */
    JCToponRewardVideoAdapter(Activity activity, PluginSDKAdapter adapter) {
        init(adapter);
        mActivity = activity;
        mPluginRewardVideoAdapter = this;
    }

    @Override
    public void requestVideo(String adid, String waterfallId, String extInfo, final ChannelRewardVideoLoadListener notifyListener) {

        // An empty or null adid fails with "20041" and no SDK object is created.
        if (TextUtils.isEmpty(adid) && notifyListener != null) {
            notifyListener.sendChannelRequestFailure(mPluginRewardVideoAdapter, "20041", "Topon adid is empty");
            return;
        }

        final ATRewardVideoAd atRewardVideoAd = new ATRewardVideoAd(mActivity, adid);
        final PluginRewardVideoAgent agent = new JCToponRewardVideoAgent(atRewardVideoAd,
                adid, waterfallId, getSDKAdapter().getAdChannel());
        // A captured local must be effectively final, so an AtomicBoolean serves as the changeable
        // holder. It starts false for each request and only onReward sets it.
        final AtomicBoolean rewarded = new AtomicBoolean(false);
        atRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv request success.");
                if (notifyListener != null) {
                    notifyListener.sendChannelRequestSuccess(agent);
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad rv request failure.【ATErrCode: "
                        + adError.getCode() + "=>ATErrMsg: " + adError.getDesc()
                        + "=>AdSourceErrCode: " + adError.getPlatformCode() + "=>AdSourceErrMsg"
                        + adError.getPlatformMSG() + "】");
                // Load failures pass the SDK code and the ad source's message.
                if (notifyListener != null) {
                    notifyListener.sendChannelRequestFailure(mPluginRewardVideoAdapter,
                            adError.getCode(), adError.getPlatformMSG());
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv play start.");
                // Playback start is what the caller receives as a successful show.
                if (agent.mChannelRewardVideoEventListener != null) {
                    agent.mChannelRewardVideoEventListener.sendChannelShowSuccess(agent);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv play end.");
                if (agent.mChannelRewardVideoEventListener != null) {
                    agent.mChannelRewardVideoEventListener.sendChannelShowEnd(agent);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad rv play failure.【ATErrCode: "
                        + adError.getCode() + "=>ATErrMsg: " + adError.getDesc()
                        + "=>AdSourceErrCode: " + adError.getPlatformCode() + "=>AdSourceErrMsg"
                        + adError.getPlatformMSG() + "】");
                // Unlike load failures, play failures pass getDesc as the message.
                if (agent.mChannelRewardVideoEventListener != null) {
                    agent.mChannelRewardVideoEventListener.sendChannelShowFailure(
                            agent, adError.getCode(), adError.getDesc());
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // With no event listener attached at close, neither closed nor rewarded is sent,
                // even if the reward flag is true. For example, onReward followed by close with no
                // listener reports nothing.
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv close.");
                if (agent.mChannelRewardVideoEventListener != null) {
                    // Closed is reported first, then rewarded, and the reward only when onReward
                    // fired before the close.
                    agent.mChannelRewardVideoEventListener.sendChannelClosed(agent, true);
                    if (rewarded.get()) {
                        agent.mChannelRewardVideoEventListener.sendChannelRewarded(agent, true);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv clicked.");
                // Clicks are forwarded only when an event listener is attached.
                if (agent.mChannelRewardVideoEventListener != null) {
                    agent.mChannelRewardVideoEventListener.sendChannelClick(agent);
                }
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                // onReward only marks the reward; it is sent from the close callback.
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv rewarded.");
                rewarded.set(true);
            }
        });
        // A ready cached ad gets an immediate success. Otherwise load starts and
        // onRewardedVideoAdLoaded or onRewardedVideoAdFailed reports the outcome.
        if (atRewardVideoAd.isAdReady() && notifyListener != null) {
            notifyListener.sendChannelRequestSuccess(agent);
        } else {
            atRewardVideoAd.load();
        }
    }

    /**
     * Returns the same JCToponAdHelper flag as the other adapters.
     */
    @Override
    public boolean isWork() {
        return JCToponAdHelper.isWork;
    }

}
