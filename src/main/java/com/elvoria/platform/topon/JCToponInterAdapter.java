/*
 * Wraps one interstitial request per call. requestInterAd builds an ATInterstitial for the ad id
 * and a JCToponInterAgent around it, then attaches a listener that relays the SDK's events. Load
 * results go to the caller's ChannelInterLoadAdListener, which gets the agent on success and this
 * adapter on failure. Display events (click, show, close, video start) go to whatever event
 * listener is set on the agent when each one fires. If the SDK already holds a ready ad, success
 * is reported at once and no load is started.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.elvoria.base.api.adapter.PluginInterAdapter;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.base.api.callback.ChannelInterLoadAdListener;
import com.elvoria.common.utils.CommonLogUtil;

public class JCToponInterAdapter extends PluginInterAdapter {

    private Activity mActivity;
    /**
     * Refers to this same adapter, so the anonymous listener below can pass the adapter (not
     * itself) to failure reports.
     */
    private PluginInterAdapter mPluginInterAdapter;

    /**
     * init receives the SDK adapter before any request can run, because requestInterAd reads the
     * ad channel through getSDKAdapter().
     */
    JCToponInterAdapter(Activity activity, PluginSDKAdapter adapter) {
        init(adapter);
        mActivity = activity;
        mPluginInterAdapter = this;
    }

    @Override
    public void requestInterAd(final String adid, String waterfallId, String extInfo, final ChannelInterLoadAdListener notifyListener) {
        // An empty or null adid is reported as failure "4001" and no SDK object is created.
        if (TextUtils.isEmpty(adid) && notifyListener != null) {
            notifyListener.sendChannelRequestFailure(mPluginInterAdapter, "4001", "inter adid is null");
            return;
        }
        final ATInterstitial atInterstitial = new ATInterstitial(mActivity, adid);
        // The agent is built before the listener so every callback can capture it. Its event
        // listener field is read when each callback fires, so it can be attached after this
        // request returns.
        final PluginInterAgent agent = new JCToponInterAgent(
                atInterstitial, adid, waterfallId, getSDKAdapter().getAdChannel());
        atInterstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad inter request success.");
                if (notifyListener != null) {
                    notifyListener.sendChannelRequestSuccess(agent);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad inter request failure.【ATErrCode: "
                        + adError.getCode() + "=>ATErrMsg: " + adError.getDesc()
                        + "=>AdSourceErrCode: " + adError.getPlatformCode() + "=>AdSourceErrMsg"
                        + adError.getPlatformMSG() + "】");
                if (notifyListener != null) {
                    notifyListener.sendChannelRequestFailure(mPluginInterAdapter,
                            adError.getCode(), adError.getPlatformMSG());
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad inter click.");
                if (agent.mChannelInterEventListener != null) {
                    agent.mChannelInterEventListener.sendChannelClick(agent);
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad inter show.");
                if (agent.mChannelInterEventListener != null) {
                    agent.mChannelInterEventListener.sendChannelShowSuccess(agent);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad inter close.");
                // Close is always reported with true as its second argument.
                if (agent.mChannelInterEventListener != null) {
                    agent.mChannelInterEventListener.sendChannelClosed(agent, true);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad inter video start.");
                if (agent.mChannelInterEventListener != null) {
                    agent.mChannelInterEventListener.sendChannelShowInterVideoSuccess(agent);
                }
            }

            // Video end is only logged and nothing is forwarded to the event listener.
            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad inter video end.");
            }

            // Video errors are only logged. No show failure is sent, so the caller learns nothing
            // from this callback.
            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad inter video error.【ATErrCode: "
                        + adError.getCode() + "=>ATErrMsg: " + adError.getDesc()
                        + "=>AdSourceErrCode: " + adError.getPlatformCode() + "=>AdSourceErrMsg"
                        + adError.getPlatformMSG() + "】");
            }
        });
        // A ready cached ad for this id gets an immediate success without loading. Otherwise load
        // starts, and onInterstitialAdLoaded or onInterstitialAdLoadFail reports the outcome
        // later.
        if (atInterstitial.isAdReady() && notifyListener != null) {
            notifyListener.sendChannelRequestSuccess(agent);
        } else {
            atInterstitial.load();
        }
    }

    /**
     * Reads the static flag in JCToponAdHelper that the inter, native and reward video adapters
     * all return.
     */
    @Override
    public boolean isWork() {
        return JCToponAdHelper.isWork;
    }

}
