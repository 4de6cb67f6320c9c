/*
 * Loads, shows and reports banner-slot ads for one area id, using three ad forms: plain banners,
 * native banners and native ads rendered as banners. loadAD runs two checks and passes the
 * highest-priority Banner config to loadBanner. loadBanner picks a loader by ad type and asks the
 * matching channel adapter for an ad. Each load listener either stores the banner as ready or
 * moves on to banner.next(), until the chain runs out. show takes the ready banner, attaches its
 * view using layout values from extInfo, and three event listeners turn later show, click, refresh
 * and close callbacks into reports, with clicks counted once per show session.
 */
package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.adapter.PluginBannerAdapter;
import com.elvoria.base.api.adapter.PluginNativeAdapter;
import com.elvoria.base.api.adapter.PluginNativeBannerAdapter;
import com.elvoria.base.api.agent.PluginBannerAgent;
import com.elvoria.base.api.agent.PluginNativeAgent;
import com.elvoria.base.api.agent.PluginNativeBannerAgent;
import com.elvoria.base.api.callback.ChannelBannerEventListener;
import com.elvoria.base.api.callback.ChannelBannerLoadListener;
import com.elvoria.base.api.callback.ChannelNativeBannerEventListener;
import com.elvoria.base.api.callback.ChannelNativeBannerLoadListener;
import com.elvoria.base.api.callback.ChannelNativeEventListener;
import com.elvoria.base.api.callback.ChannelNativeLoadListener;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.utils.CommonMD5;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.bean.Banner;
import com.elvoria.gameadapter.api.JCADInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mAreaId, mADConfig, mProxyBannerListener, mActivity and the log and report helpers are
 * inherited, not declared here.
 */
public class PluginBannerAdapterManager extends AbstractBannerPluginAdapter {

    /**
     * Static, so every manager instance looks up the same channel-to-adapter entries; loadBanner
     * uses an entry only if it exists and isWork() is true.
     */
    public static Map<JCChannel, PluginBannerAdapter> bannerAdapterMap = new ConcurrentHashMap<>();

    public static Map<JCChannel, PluginNativeBannerAdapter> nativeBannerAdapterMap = new ConcurrentHashMap<>();

    /**
     * Static map from area id to the show-session hashes that have already produced a click
     * report. Managers built for the same area id share one list.
     */
    private static Map<String,List<String>> mBannerClickSessionMap = new ConcurrentHashMap<>();

    /**
     * Hash for the current show session, replaced on each show success and each refresh; it stays
     * null until the first of these, so earlier clicks are recorded under null.
     */
    private String mBannerShowSession;

    public PluginBannerAdapterManager(String areaId) {
        super(areaId);
        // The list is created only when the area has none yet, so a second manager for the same
        // area reuses the existing list and its recorded sessions.
        if (!mBannerClickSessionMap.containsKey(areaId)) {
            mBannerClickSessionMap.put(areaId, new ArrayList<>());
        }
    }

    @Override
    public boolean loadAD() {
        // An empty area id and a failed channel check each stop the load before any config is
        // read; both cases only log and return false.
        if (TextUtils.isEmpty(mAreaId)) {
            logAction("请求Banner被拦截", null, null, null, LOAD_VERIFY_ERROR, "当前Banner请求域ID为空");
            return false;
        }

        //check
        if(!ADContext.getInstance().checkChannelCanDoWork()) {
            logAction("请求Banner被拦截", null, null, null, LOAD_VERIFY_ERROR, "请求Banner被拦截by( s | w | p )");
            return false;
        }

        // Returning true means only that both checks passed. A null Banner or an unusable adapter
        // found later is only logged, and request results reach mProxyBannerListener
        // asynchronously.
        loadBanner(mADConfig.getBannerByAreaIdWithPriority(mAreaId));
        return true;
    }


    /**
     * Also the re-entry point for fallback: each failure listener calls it again with
     * banner.next(), so every step of the priority chain goes through this type dispatch.
     */
    @Override
    protected void loadBanner(final Banner banner) {
        // A null Banner means the area has no configured entry, or the chain was entered with
        // nothing in it; nothing is requested and no listener is called.
        if (banner == null) {
            logAction("请求Banner被拦截", null, null, null, LOAD_VERIFY_ERROR, "请检查后台是否已配置第三方广告平台参数和优先级");
            return;
        }

        //remove
        removeReadyBanner();

        // removeReadyBanner has already run for every attempt, fallback ones included.
        // NativeBanner and Native types go to their own loaders, and any type other than Banner is
        // rejected.
        if (banner.getAdType() == ADType.NativeBanner) {
            loadNativeBanner(banner);
            return;
        } else if (banner.getAdType() == ADType.Native) {
            loadNative(banner);
            return;
        } else if (banner.getAdType() != ADType.Banner) {
            logAction("请求Banner被拦截", null, null, null, LOAD_VERIFY_ERROR, "接口Banner广告类型错误");
            return;
        }

        // When the adapter is missing or not working, the method returns without trying
        // banner.next() and without telling mProxyBannerListener, unlike the asynchronous failure
        // path below.
        PluginBannerAdapter adapter = bannerAdapterMap.get(banner.getJCChannel());
        if (adapter == null || !adapter.isWork()) {
            logAction("请求Banner被拦截", null, banner.getAdid(), banner.getJCChannel().getChannelName(), LOAD_VERIFY_ERROR,
                    adapter == null ? "未加载到第三方Banner适配器" : "广告平台SDK未初始化");
            return;
        }

        // Status, load time and adapter are recorded on the Banner before the request, so the
        // object shows LOADING while the channel works.
        banner.setAdStatus(ADStatus.LOADING);
        banner.setLoadTime(System.currentTimeMillis());
        banner.setPluginBannerAdapter(adapter);

        ChannelBannerLoadListener bannerLoadListener = new ChannelBannerLoadListener() {
            @Override
            public void sendChannelRequestBannerSuccess(PluginBannerAgent agent) {
                logAction("请求Banner成功", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);

                banner.setAdStatus(ADStatus.LOADED);
                // Records the banner on screen at the moment this one finished loading, alongside
                // the agent that will supply the new view.
                banner.setPreBannerViewGroup(getShowingBanner());
                banner.setPluginBannerAgent(agent);
                setReadyBanner(banner);

                final JCADInfo adInfo = structureADInfo(LOAD_SUCCESS, "Request banner success.", agent.getJCChannel().getChannelName(), agent.getAdid(), null, null);
                reportADEvent("event_jc_request_banner_success", adInfo);

                // The two trailing keys are the slot category (always Banner) and the concrete
                // form; for a plain banner both are the Banner key.
                reportResponse(mAreaId,banner.getJCChannel().getChannelName(),banner.getAdid(), "0", "success", ADType.Banner.getTypeKey(), ADType.Banner.getTypeKey());

                if (mProxyBannerListener != null) {
                    mProxyBannerListener.onRequestBannerSuccess();
                }
            }

            @Override
            public void sendChannelRequestBannerFailure(PluginBannerAdapter failedAdapter, String errorCode, String errorMessage) {
                logAction("请求Banner失败", null, banner.getAdid(), banner.getJCChannel().getChannelName(), errorCode, errorMessage);

                banner.setAdStatus(ADStatus.FREE);

                JCADInfo adInfo = structureADInfo(LOAD_FAILURE, "Request banner failure.", banner.getJCChannel().getChannelName(), banner.getAdid(), errorCode, errorMessage);
                reportADEvent("event_jc_request_banner_failure", adInfo);
                // A failure that arrives with code "0" is reported as "999", so a failed response
                // never carries the success code; for example "0" becomes "999" and "3001" passes
                // through. errorCode is dereferenced, so adapters must pass a non-null code.
                reportResponse(mAreaId,banner.getJCChannel().getChannelName(),banner.getAdid(),errorCode.equals("0") ? "999" : errorCode, errorMessage, ADType.Banner.getTypeKey(), ADType.Banner.getTypeKey());

                // next() yields the following lower-priority config. Because the fallback goes
                // through loadBanner, a chain can mix forms: a failed Banner followed by a Native
                // entry ends up in loadNative. The proxy failure callback fires only after the
                // last entry fails, and it carries that last error.
                Banner nextBanner = (Banner) banner.next();
                if (nextBanner != null) {
                    loadBanner(nextBanner);
                } else {
                    if (mProxyBannerListener != null) {
                        mProxyBannerListener.onRequestBannerFailure(errorCode, errorMessage);
                    }
                }
            }
        };

        logAction("开始请求Banner", null, banner.getAdid(), banner.getJCChannel().getChannelName(), null, null);
        reportADEvent("event_jc_request_banner", structureADInfo(null, null, banner.getJCChannel().getChannelName(), banner.getAdid(), null, null));
        reportRequest(mAreaId, banner.getJCChannel().getChannelName(), banner.getAdid(), ADType.Banner.getTypeKey(), ADType.Banner.getTypeKey());

        // The request is asynchronous; exactly one of the two listener methods above is expected
        // to report the outcome.
        adapter.requestBannerAd(banner.getAdid(), banner.getExtInfo(), bannerLoadListener);
    }

    /**
     * Loading.
     *
     * @param banner Banner advertisement.
     */
    @Override
    protected void loadNativeBanner(final Banner banner) {

        // Follows the same steps as the plain-banner path, but the adapter comes from
        // nativeBannerAdapterMap and reports use the NativeBanner form key.
        PluginNativeBannerAdapter adapter = nativeBannerAdapterMap.get(banner.getJCChannel());
        if (adapter == null || !adapter.isWork()) {
            logAction("请求NativeBanner被拦截", null, banner.getAdid(), banner.getJCChannel().getChannelName(), LOAD_VERIFY_ERROR,
                    adapter == null ? "未加载到第三方NativeBanner适配器" : "广告平台SDK未初始化");
            return;
        }

        banner.setAdStatus(ADStatus.LOADING);
        banner.setLoadTime(System.currentTimeMillis());
        banner.setPluginNativeBannerAdapter(adapter);

        ChannelNativeBannerLoadListener nativeBannerLoadListener = new ChannelNativeBannerLoadListener() {
            @Override
            public void sendChannelRequestNativeBannerSuccess(PluginNativeBannerAgent agent) {
                logAction("请求NativeBanner成功", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);

                banner.setAdStatus(ADStatus.LOADED);
                banner.setPreBannerViewGroup(getShowingBanner());
                banner.setPluginNativeBannerAgent(agent);
                setReadyBanner(banner);

                JCADInfo adInfo = structureADInfo(LOAD_SUCCESS, "Request NativeBanner success.", agent.getJCChannel().getChannelName(), agent.getAdid(), null, null);
                reportADEvent("event_jc_request_banner_success", adInfo);
                // Responses and requests for this form use the Banner category key with the
                // NativeBanner form key.
                reportResponse(mAreaId,banner.getJCChannel().getChannelName(),banner.getAdid(), "0", "success", ADType.Banner.getTypeKey(), ADType.NativeBanner.getTypeKey());

                if (mProxyBannerListener != null) {
                    mProxyBannerListener.onRequestBannerSuccess();
                }
            }

            @Override
            public void sendChannelRequestNativeBannerFailure(PluginNativeBannerAdapter failedAdapter, String errorCode, String errorMessage) {
                logAction("请求NativeBanner失败", null, banner.getAdid(), banner.getJCChannel().getChannelName(), errorCode, errorMessage);
                banner.setAdStatus(ADStatus.FREE);

                JCADInfo adInfo = structureADInfo(LOAD_FAILURE, "Request NativeBanner failure.", banner.getJCChannel().getChannelName(), banner.getAdid(), errorCode, errorMessage);
                reportADEvent("event_jc_request_banner_failure", adInfo);
                reportResponse(mAreaId,banner.getJCChannel().getChannelName(),banner.getAdid(),errorCode.equals("0") ? "999" : errorCode, errorMessage, ADType.Banner.getTypeKey(), ADType.NativeBanner.getTypeKey());

                Banner nextBanner = (Banner) banner.next();
                if (nextBanner != null) {
                    loadBanner(nextBanner);
                } else {
                    if (mProxyBannerListener != null) {
                        mProxyBannerListener.onRequestBannerFailure(errorCode, errorMessage);
                    }
                }
            }
        };

        logAction("开始请求NativeBanner", null, banner.getAdid(), banner.getJCChannel().getChannelName(), null, null);
        reportADEvent("event_jc_request_banner", structureADInfo(null, null, banner.getJCChannel().getChannelName(), banner.getAdid(), null, null));
        reportRequest(mAreaId,banner.getJCChannel().getChannelName(),banner.getAdid(),ADType.Banner.getTypeKey(),ADType.NativeBanner.getTypeKey());

        adapter.requestNativeBanner(banner.getAdid(), banner.getExtInfo(), nativeBannerLoadListener);
    }

    @Override
    protected void loadNative(Banner banner) {

        // Native adapters come from the map held by PluginNativeAdapterManager's companion, so
        // this path shares adapters with native placements rather than using the two maps above.
        PluginNativeAdapter adapter = PluginNativeAdapterManager.Companion.getNativeAdapterMap().get(banner.getJCChannel());
        if (adapter == null || !adapter.isWork()) {
            logAction("请求Native填充Banner被拦截", null, banner.getAdid(), banner.getJCChannel().getChannelName(), LOAD_VERIFY_ERROR,
                    adapter == null ? "未加载到第三方Native适配器" : "广告平台SDK未初始化");
            return;
        }

        banner.setAdStatus(ADStatus.LOADING);
        banner.setLoadTime(System.currentTimeMillis());
        banner.setPluginNativeAdapter(adapter);

        ChannelNativeLoadListener nativeLoadListener = new ChannelNativeLoadListener() {
            @Override
            public void sendChannelRequestSuccess(PluginNativeAgent agent) {
                logAction("请求Native填充Banner成功", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);

                banner.setAdStatus(ADStatus.LOADED);
                banner.setPreBannerViewGroup(getShowingBanner());
                banner.setPluginNativeAgent(agent);
                setReadyBanner(banner);

                // Here the proxy success callback runs before the success reports, while the other
                // two loaders report first and notify last.
                if (mProxyBannerListener != null) {
                    mProxyBannerListener.onRequestBannerSuccess();
                }

                JCADInfo adInfo = structureADInfo(LOAD_SUCCESS, "Request Native填充Banner success.", agent.getJCChannel().getChannelName(), agent.getAdid(), null, null);
                reportADEvent("event_jc_request_banner_success", adInfo);
                reportResponse(mAreaId,banner.getJCChannel().getChannelName(),banner.getAdid(), "0", "success", ADType.Banner.getTypeKey(), ADType.Native.getTypeKey());
            }

            @Override
            public void sendChannelRequestFailure(PluginNativeAdapter failedAdapter, String errorCode, String errorMessage) {
                logAction("请求Native填充Banner失败", null, banner.getAdid(), banner.getJCChannel().getChannelName(), errorCode, errorMessage);
                banner.setAdStatus(ADStatus.FREE);

                JCADInfo adInfo = structureADInfo(LOAD_FAILURE, "Request Native填充Banner failure.", banner.getJCChannel().getChannelName(), banner.getAdid(), errorCode, errorMessage);
                reportADEvent("event_jc_request_banner_failure", adInfo);
                reportResponse(mAreaId,banner.getJCChannel().getChannelName(),banner.getAdid(),errorCode.equals("0") ? "999" : errorCode, errorMessage, ADType.Banner.getTypeKey(), ADType.Native.getTypeKey());

                Banner nextBanner = (Banner) banner.next();
                if (nextBanner != null) {
                    loadBanner(nextBanner);
                } else {
                    if (mProxyBannerListener != null) {
                        mProxyBannerListener.onRequestBannerFailure(errorCode, errorMessage);
                    }
                }
            }
        };

        logAction("开始请求Native填充Banner", null, banner.getAdid(), banner.getJCChannel().getChannelName(), null, null);
        reportADEvent("event_jc_request_banner", structureADInfo(null, null, banner.getJCChannel().getChannelName(), banner.getAdid(), null, null));
        reportRequest(mAreaId, banner.getJCChannel().getChannelName(), banner.getAdid(), ADType.Banner.getTypeKey(), ADType.Native.getTypeKey());

        adapter.requestNativeAd(banner.getAdid(), banner.getExtInfo(), nativeLoadListener);
    }

    @Override
    public void show(Activity activity) {
        // A null activity fails immediately through mProxyBannerListener, which is called without
        // a null check here, so a listener must be set before show is used.
        if (activity == null) {
            logAction("展示Banner失败", null, null, null, SHOW_VERIFY_ERROR, "展示Banner容器Activity为空");
            mProxyBannerListener.onShowBannerFailure(SHOW_VERIFY_ERROR, "展示Banner容器Activity为空");
            return;
        }
        // The stored activity is the one the native-banner agent is shown in by handleBannerView.
        mActivity = activity;

        // Get Banner.
        final Banner banner = getReadyBanner();
        // Needs isReady() plus a ready Banner whose type is set; otherwise the show fails without
        // touching the banner currently on screen.
        if (!isReady() || banner == null || banner.getAdType() == null) {
            logAction("展示Banner失败", null, null, null, SHOW_VERIFY_ERROR, "Banner未准备");
            mProxyBannerListener.onShowBannerFailure(SHOW_VERIFY_ERROR, "Banner未准备");
            return;
        }

        final Banner preBanner = getShowingBanner();

        // If the banner on screen is a plain Banner with the same adid on CHANNEL_TOPON or
        // CHANNEL_GP, show returns with no callback and leaves that view in place. In every other
        // case destroy() clears the current banner before handleBannerView attaches the new one.
        if (preBanner != null && preBanner.getAdType() == ADType.Banner &&
                preBanner.getAdid().equals(banner.getAdid()) &&
                (preBanner.getJCChannel() == JCChannel.CHANNEL_TOPON || preBanner.getJCChannel() == JCChannel.CHANNEL_GP)) {
            return;
        }

        // Clear banner.
        destroy();

        // Show banner.
        handleBannerView(activity, banner);
    }

    /**
     * Handle Banner api.
     *
     * @param activity Banner container activity.
     * @param banner   Banner information.
     */
    private void handleBannerView(Activity activity, Banner banner) {

        // bannerView stays null for the NativeBanner form, whose agent displays itself through
        // show(), and for any form whose agent is missing; addBannerToActivity then receives null.
        View bannerView = null;

        // Create channel banner view.
        if (banner.getAdType() == ADType.Banner) {
            // For each form, the event listener is set before the view is fetched or shown, so
            // show and click callbacks from the channel reach this manager's listeners.
            PluginBannerAgent agent = banner.getPluginBannerAgent();
            if (agent != null) {
                agent.setChannelBannerEventListener(_channelBannerEventListener);
                bannerView = agent.getBannerView();
            }
        } else if (banner.getAdType() == ADType.Native) {
            PluginNativeAgent agent = banner.getPluginNativeAgent();
            if (agent != null) {
                agent.setChannelNativeEventListener(_channelNativeEventListener);
                // A native agent must render with the extInfo settings before getNativeRenderView
                // returns the view to attach.
                agent.renderNativeBanner(activity, banner.getExtInfo());
                bannerView = agent.getNativeRenderView();
            }
        } else if (banner.getAdType() == ADType.NativeBanner) {
            PluginNativeBannerAgent agent = banner.getPluginNativeBannerAgent();
            if (agent != null) {
                agent.setChannelNativeEventListener(_channelNativeBannerEventListener);
                // Uses mActivity, which show() has just set to the same activity passed in here.
                agent.show(mActivity, banner.getExtInfo());
            }
        }

        // Add banner.
        try {
            // Layout comes from the banner's extInfo JSON. A missing width, height or topmargin
            // reads as 0, and any location other than "top" counts as bottom. If extInfo is not
            // valid JSON, the banner is never added and the show fails.
            JSONObject jsonObject = new JSONObject(banner.getExtInfo());
            boolean isTop = "top".equals(jsonObject.optString("location"));
            // Width and height are read as dp and converted with dip2px, while topmargin is passed
            // as read, without conversion. For example, {"width":320,"height":50,"location":"top"}
            // gives top placement with pixel sizes taken from 320 and 50 dp.
            addBannerToActivity(activity, banner, bannerView, CommonUtil.dip2px(activity, jsonObject.optInt("width")), CommonUtil.dip2px(activity, jsonObject.optInt("height")),
                    isTop, jsonObject.optInt("topmargin"));
        } catch (JSONException e) {
            e.printStackTrace();
            mProxyBannerListener.onShowBannerFailure(SHOW_VERIFY_ERROR, e.getMessage());
        }

    }

    /**
     * Empties only this area's list, and always runs right before a new session hash is set, so
     * the first click in the new session is reported again.
     */
    private void clearAreaBannerClickList() {
        List<String> clickList = mBannerClickSessionMap.get(mAreaId);
        if (clickList != null) {
            clickList.clear();
        }
    }

    /**
     * Reports at most one click per show session. For example, a show creates session S; the first
     * click finds no S, adds it and reports; a second click finds S and returns. After a refresh
     * the list is cleared and a new session begins. Callers still call onClickBanner for every
     * click, so only the reporting is deduplicated.
     */
    private void reportBannerClick(String channelName, String adid, int typeKey) {
        List<String> clickList = mBannerClickSessionMap.get(mAreaId);
        if (clickList == null || clickList.contains(mBannerShowSession)) {
            return;
        }

        clickList.add(mBannerShowSession);

        reportADEvent("event_jc_click_banner", structureADInfo(OTHER, "Click Banner.", channelName, adid, null, null));
        reportClick(mAreaId, channelName, adid, ADType.Banner.getTypeKey(), typeKey);
        // Both behaviour counters advance once per session, together with the click report.
        AdBehaviorContext.getInstance().addOnlineClickBannerCounts();
        SdkBehaviorSubject.getInstance().callClickBanner();
    }

    /**
     * A channel-side refresh bypasses loadBanner, so request, response and show are all reported
     * here in one go, with the given form key.
     */
    private void reportRefreshSuccess(String channelName, String adid, int typeKey) {
        reportADEvent("event_jc_refresh_banner_success", structureADInfo(LOAD_SUCCESS, "Refresh banner success.", channelName, adid, null, null));
        reportRequest(mAreaId, channelName, adid, ADType.Banner.getTypeKey(), typeKey);
        reportResponse(mAreaId, channelName, adid, "0", "success", ADType.Banner.getTypeKey(), typeKey);
        reportShow(mAreaId, channelName, adid, ADType.Banner.getTypeKey(), typeKey);
    }

    /**
     * A refresh failure reports a request and a response, using the same "0" to "999" mapping as a
     * load failure, but no show.
     */
    private void reportRefreshFailure(String channelName, String adid, String errorCode, String errorMessage, int typeKey) {
        reportADEvent("event_jc_refresh_banner_failure", structureADInfo(OTHER, "Refresh banner failure.", channelName, adid, errorCode, errorMessage));
        reportRequest(mAreaId, channelName, adid, ADType.Banner.getTypeKey(), typeKey);
        reportResponse(mAreaId, channelName, adid, errorCode.equals("0") ? "999" : errorCode, errorMessage, ADType.Banner.getTypeKey(), typeKey);
    }

    /**
     * One listener instance per manager is attached to every plain-banner agent it shows, so
     * callbacks from any of them update the same session and reports.
     */
    private ChannelBannerEventListener _channelBannerEventListener = new ChannelBannerEventListener() {

        @Override
        public void sendChannelClick(PluginBannerAgent agent) {
            logAction("点击Banner", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);

            reportBannerClick(agent.getJCChannel().getChannelName(), agent.getAdid(), ADType.Banner.getTypeKey());
            // The proxy receives an empty string and is told about every click, including ones
            // reportBannerClick skipped.
            mProxyBannerListener.onClickBanner("");
        }

        @Override
        public void sendChannelClose(PluginBannerAgent agent) {
            logAction("关闭Banner", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);

            JCADInfo adInfo = structureADInfo(OTHER, "Close banner.", agent.getJCChannel().getChannelName(), agent.getAdid(), null, null);
            reportADEvent("event_jc_close_banner", adInfo);
            reportClose(mAreaId, agent.getJCChannel().getChannelName(), agent.getAdid(), ADType.Banner.getTypeKey(), ADType.Banner.getTypeKey());

        }

        @Override
        public void sendChannelRefreshed(PluginBannerAgent agent) {
            logAction("刷新Banner", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);

            clearAreaBannerClickList();
            // The new session is a hash of the current time in milliseconds and the process id,
            // created after the list is cleared.
            mBannerShowSession = CommonMD5.getMD5("" + System.currentTimeMillis() + android.os.Process.myPid());

            reportRefreshSuccess(agent.getJCChannel().getChannelName(), agent.getAdid(), ADType.Banner.getTypeKey());
        }

        @Override
        public void sendChannelRefreshFailure(PluginBannerAgent agent, String errorCode, String errorMessage) {

            logAction("刷新Banner失败", null, agent.getAdid(), agent.getJCChannel().getChannelName(), errorCode, errorMessage);

            // A refresh failure only reports; the showing banner, the session and the click list
            // stay as they were.
            reportRefreshFailure(agent.getJCChannel().getChannelName(), agent.getAdid(), errorCode, errorMessage, ADType.Banner.getTypeKey());
        }

        @Override
        public void sendChannelShowBannerSuccess(PluginBannerAgent agent) {
            logAction("展示Banner成功", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);

            clearAreaBannerClickList();
            mBannerShowSession = CommonMD5.getMD5("" + System.currentTimeMillis() + android.os.Process.myPid());


            // The showing banner is looked up from config by area id and the agent's adid, not
            // taken from the ready banner; this is the object show() later checks for the
            // same-adid skip.
            setShowingBanner(mADConfig.getBannerByAreaIdAndAdid(mAreaId, agent.getAdid()));

            final JCADInfo adInfo = structureADInfo(OTHER, "Show banner success.", agent.getJCChannel().getChannelName(), agent.getAdid(), null, null);
            reportADEvent("event_jc_show_banner_success", adInfo);
            // Show counts are reported from this channel callback, not from show(), so a show that
            // never produces this callback is never counted.
            reportShow(mAreaId, agent.getJCChannel().getChannelName(), agent.getAdid(), ADType.Banner.getTypeKey(), ADType.Banner.getTypeKey());
            mProxyBannerListener.onShowBannerSuccess();
        }

        @Override
        public void sendChannelShowBannerFailure(PluginBannerAgent agent, String errorCode, String errorMessage) {
            logAction("展示Banner失败", null, agent.getAdid(), agent.getJCChannel().getChannelName(), errorCode, errorMessage);
            final JCADInfo adInfo = structureADInfo(OTHER, "Show banner failure.", agent.getJCChannel().getChannelName(), agent.getAdid(), errorCode, errorMessage);
            reportADEvent("event_jc_show_banner_failure", adInfo);
            // A show failure is passed to the proxy listener only; no lower-priority banner is
            // tried.
            mProxyBannerListener.onShowBannerFailure(errorCode, errorMessage);
        }
    };

    /**
     * Handles the native-banner form with the same session, click and refresh rules as the
     * plain-banner listener, but reports use the NativeBanner form key.
     */
    private ChannelNativeBannerEventListener _channelNativeBannerEventListener = new ChannelNativeBannerEventListener() {

        @Override
        public void onNativeBannerClicked(PluginNativeBannerAgent agent) {

            logAction("点击NativeBanner", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);

            reportBannerClick(agent.getJCChannel().getChannelName(), agent.getAdid(), ADType.NativeBanner.getTypeKey());
            mProxyBannerListener.onClickBanner("");
        }

        @Override
        public void onNativeBannerShow(PluginNativeBannerAgent agent) {
            logAction("展示NativeBanner成功", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);
            clearAreaBannerClickList();
            // A new session starts only after the click list is cleared, matching the plain-banner
            // show path.
            mBannerShowSession = CommonMD5.getMD5("" + System.currentTimeMillis() + android.os.Process.myPid());

            setShowingBanner(mADConfig.getBannerByAreaIdAndAdid(mAreaId, agent.getAdid()));

            final JCADInfo adInfo = structureADInfo(OTHER, "Show NativeBanner success.", agent.getJCChannel().getChannelName(), agent.getAdid(), null, null);
            reportADEvent("event_jc_show_banner_success", adInfo);
            reportShow(mAreaId, agent.getJCChannel().getChannelName(), agent.getAdid(), ADType.Banner.getTypeKey(),ADType.NativeBanner.getTypeKey());
            mProxyBannerListener.onShowBannerSuccess();
        }

        @Override
        public void onNativeBannerClose(PluginNativeBannerAgent agent) {

            logAction("关闭NativeBanner", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);
            JCADInfo adInfo = structureADInfo(OTHER, "Close NativeBanner.", agent.getJCChannel().getChannelName(), agent.getAdid(), null, null);
            reportADEvent("event_jc_close_banner", adInfo);
            reportClose(mAreaId, agent.getJCChannel().getChannelName(), agent.getAdid(), ADType.Banner.getTypeKey(),ADType.NativeBanner.getTypeKey());
        }

        @Override
        public void onNativeBannerAutoRefreshed(PluginNativeBannerAgent agent) {

            logAction("刷新NativeBanner", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);

            clearAreaBannerClickList();
            mBannerShowSession = CommonMD5.getMD5("" + System.currentTimeMillis() + android.os.Process.myPid());

            // An automatic refresh counts as a new show session, so clicks on the refreshed
            // content are reported again.
            reportRefreshSuccess(agent.getJCChannel().getChannelName(), agent.getAdid(), ADType.NativeBanner.getTypeKey());
        }

        @Override
        public void onNativeBannerAutoRefreshFail(PluginNativeBannerAgent agent, String errorCode, String errorMessage) {

            logAction("刷新NativeBanner失败", null, agent.getAdid(), agent.getJCChannel().getChannelName(), errorCode, errorMessage);

            reportRefreshFailure(agent.getJCChannel().getChannelName(), agent.getAdid(), errorCode, errorMessage, ADType.NativeBanner.getTypeKey());
        }
    };

    /**
     * Handles native ads shown as banners. Show, click and close are reported under the Native
     * form key; video start, video end and reward are only logged.
     */
    private ChannelNativeEventListener _channelNativeEventListener = new ChannelNativeEventListener() {

        @Override
        public void sendChannelShowSuccess(PluginNativeAgent agent) {
            logAction("展示Native成功", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);
            clearAreaBannerClickList();
            mBannerShowSession = CommonMD5.getMD5("" + System.currentTimeMillis() + android.os.Process.myPid());

            // The showing banner is set from config by adid, in the same way as for the other two
            // forms.
            setShowingBanner(mADConfig.getBannerByAreaIdAndAdid(mAreaId, agent.getAdid()));

            final JCADInfo adInfo = structureADInfo(OTHER, "Show Native success.", agent.getJCChannel().getChannelName(), agent.getAdid(), null, null);
            reportADEvent("event_jc_show_banner_success", adInfo);
            reportShow(mAreaId, agent.getJCChannel().getChannelName(), agent.getAdid(), ADType.Banner.getTypeKey(),ADType.Native.getTypeKey());
            mProxyBannerListener.onShowBannerSuccess();
        }

        @Override
        public void sendChannelShowFailure(PluginNativeAgent agent, String errorCode, String errorMessage) {

            logAction("展示Native失败", null, agent.getAdid(), agent.getJCChannel().getChannelName(), errorCode, errorMessage);
            final JCADInfo adInfo = structureADInfo(OTHER, "Show Native failure.", agent.getJCChannel().getChannelName(), agent.getAdid(), errorCode, errorMessage);
            reportADEvent("event_jc_show_banner_failure", adInfo);
            mProxyBannerListener.onShowBannerFailure(errorCode, errorMessage);
        }

        @Override
        public void sendChannelClosed(PluginNativeAgent agent, boolean isExpose) {

            // isExpose is not read, so a close is reported the same way whether or not the ad was
            // exposed.
            logAction("关闭Native", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);
            JCADInfo adInfo = structureADInfo(OTHER, "Close Native.", agent.getJCChannel().getChannelName(), agent.getAdid(), null, null);
            reportADEvent("event_jc_close_banner", adInfo);
            reportClose(mAreaId, agent.getJCChannel().getChannelName(), agent.getAdid(), ADType.Banner.getTypeKey(),ADType.Native.getTypeKey());
        }

        @Override
        public void sendChannelVideoStart(PluginNativeAgent agent) {
            logAction("播放Native视频开始", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);
        }

        @Override
        public void sendChannelVideoEnd(PluginNativeAgent agent) {
            logAction("播放Native视频结束", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);
        }

        @Override
        public void sendChannelClicked(PluginNativeAgent agent) {
            logAction("点击NativeBanner", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);

            // Goes through the same once-per-session check as the other forms, keyed by this
            // area's click list.
            reportBannerClick(agent.getJCChannel().getChannelName(), agent.getAdid(), ADType.Native.getTypeKey());
            mProxyBannerListener.onClickBanner("");
        }

        @Override
        public void sendChannelReward(PluginNativeAgent agent) {
            // Reward callbacks are logged only; nothing is reported and no listener is called.
            logAction("Native激励", null, agent.getAdid(), agent.getJCChannel().getChannelName(), null, null);
        }
    };
}
