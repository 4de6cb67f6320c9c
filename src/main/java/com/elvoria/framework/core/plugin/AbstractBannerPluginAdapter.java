/*
 * Manages one banner ad slot per area id. Subclasses load and show the ad, while this base class
 * wraps the app's listener in a proxy, tracks visibility and drives timed auto refresh. Ready,
 * showing and visibility state live in static maps keyed by area id, so every adapter instance for
 * the same area sees the same entries. Auto refresh is read from the area's banner config in the
 * constructor; when it is on, show results, visible() and returning to the app post a runnable on
 * a main-thread handler, which switches loadType to refresh mode and calls loadAD(). In refresh
 * mode the proxy turns a load success into show(mActivity) and reports outcomes through the
 * refresh callbacks, while gone(), destroy() and leaving the app cancel the pending runnable.
 */
package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvoria.base.api.agent.PluginBannerAgent;
import com.elvoria.base.api.agent.PluginNativeAgent;
import com.elvoria.base.api.agent.PluginNativeBannerAgent;
import com.elvoria.common.Const;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.callback.SDKLifecycleCallbacks;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.framework.bean.Banner;
import com.elvoria.gameadapter.listener.JCBannerListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner proxy class including
 * - Banner/Native/NativeBanner modes
 * - auto refreshPacing
 *
 */
public abstract class AbstractBannerPluginAdapter extends AbstractPluginAdapter<JCBannerListener> {
    public static final int proxyCallLoad = 1;
    /**
     * The proxy listener branches on this value: proxyCallLoad forwards results as ordinary
     * request and show events, and refreshCallLoad as refresh events. Only the refresh runnable
     * changes it in this class, and nothing here sets it back to proxyCallLoad.
     */
    public int loadType = proxyCallLoad;
    public static final int refreshCallLoad = 2;
    //refresh switch config(default off)
    private int autoRefreshStatus = Const.STATUS.OFF;
    /**
     * These maps are static, so visibility, ready banners and showing banners are shared by every
     * instance with the same area id. An area with no status entry counts as visible.
     */
    private static Map<String, ADStatus> sAreaStatusMap = new ConcurrentHashMap<>();
    private static Map<String, Banner> sReadyBannerMap = new ConcurrentHashMap<>();
    private static Map<String, Banner> sShowingBannerMap = new ConcurrentHashMap<>();
    /**
     * The proxy uses this activity when a refresh load succeeds and it calls show(mActivity); it
     * is not assigned in this class.
     */
    Activity mActivity;
    private JCBannerListener mBannerListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Wraps the app listener: each callback checks loadType and mBannerListener, and nothing
     * reaches the app while mBannerListener is null, although show results still schedule the next
     * refresh.
     */
    JCBannerListener mProxyBannerListener = new JCBannerListener() {
        @Override
        public void onRequestBannerSuccess() {
            if(loadType == proxyCallLoad && mBannerListener != null){
                mBannerListener.onRequestBannerSuccess();
            }
            // In refresh mode a new ad is not reported as a request success. It is shown at once
            // unless the area is gone, and the next refresh is left to the show callbacks below.
            if(loadType == refreshCallLoad && mBannerListener != null){
                //show the refreshed banner only while the area is visible
                if(getAreaBannerVisible() != ADStatus.GONE){
                    show(mActivity);
                }
            }
        }

        @Override
        public void onRequestBannerFailure(String code,String msg) {
            if(loadType == proxyCallLoad && mBannerListener != null){
                mBannerListener.onRequestBannerFailure(code,msg);
            }
            // A failed refresh load is reported as a refresh failure and retried after another
            // pacing interval, but only while the area is not gone. When the area is gone, nothing
            // is reported and no retry is posted until visible() schedules one.
            if(loadType == refreshCallLoad && mBannerListener != null){
                if(getAreaBannerVisible() != ADStatus.GONE){
                    mBannerListener.onRefreshBannerFailure(code,msg);
                    tryRefreshBanner();
                }
            }

        }

        @Override
        public void onShowBannerSuccess() {
            if(loadType == proxyCallLoad && mBannerListener != null){
                mBannerListener.onShowBannerSuccess();
            }
            if(loadType == refreshCallLoad && mBannerListener != null){
                onRefreshBannerSuccess();
            }
            // Runs in both modes, even with no app listener, so every show result, success or
            // failure, restarts the refresh countdown.
            tryRefreshBanner();
        }

        @Override
        public void onShowBannerFailure(String code,String msg) {
            if(loadType == proxyCallLoad && mBannerListener != null){
                mBannerListener.onShowBannerFailure(code,msg);
            }
            if(loadType == refreshCallLoad && mBannerListener != null){
                onRefreshBannerFailure(code,msg);
            }
            tryRefreshBanner();
        }

        @Override
        public void onRefreshBannerSuccess() {
            if(mBannerListener != null){
                mBannerListener.onRefreshBannerSuccess();
            }
        }

        @Override
        public void onRefreshBannerFailure(String code,String msg) {
            if(mBannerListener != null){
                mBannerListener.onRefreshBannerFailure(code,msg);
            }
        }

        @Override
        public void onClickBanner(String code) {
            if(mBannerListener != null){
                mBannerListener.onClickBanner(code);
            }
        }
    }
    ;

    /**
     * run on main thread, refresh when visible.
     */
    private Runnable runnable = () -> {
        // It only runs through mHandler, so it executes on the main thread. It does nothing if the
        // area was marked gone after it was posted.
        if(getAreaBannerVisible() != ADStatus.GONE){
            loadType = refreshCallLoad;
            loadAD();
        }
    };
    /**
     * Refresh interval in seconds, taken from the config key banner_pacing; it is 0 when the key
     * is absent.
     */
    private int autoRefreshPacing;

    AbstractBannerPluginAdapter(String areaId) {
        super(areaId);
        // check refresh config
        Banner bannerConfig = mADConfig.getBannerByAreaIdWithPriority(mAreaId);
        // Without a banner config the constructor stops here: auto refresh stays at its default,
        // pacing stays 0 and no lifecycle callbacks are registered.
        if (null == bannerConfig) {
            logAction("刷新Banner被拦截",null,null, null,
                    LOAD_VERIFY_ERROR,
                    "请检查后台是否已配置第三方广告平台参数和优先级");
            return;
        }

        String extinfo = bannerConfig.getExtInfo();
        try {
            JSONObject jsonObject = new JSONObject(extinfo);
            // optInt gives 0 for a missing or non-numeric key. A JSON parse error skips both
            // assignments and keeps the field defaults.
            autoRefreshStatus = jsonObject.optInt("banner_refresh_status");
            autoRefreshPacing = jsonObject.optInt("banner_pacing");
        } catch (JSONException e) {
        }

        // Registered per instance, so openApp and leaveApp reach this instance's handler and
        // runnable.
        registerAppCallbacks();
    }

    public abstract void show(Activity activity);

    protected abstract void loadBanner(Banner banner);
    protected abstract void loadNative(Banner banner);
    protected abstract void loadNativeBanner(Banner banner);

    /**
     * set banner listener
     *
     * @param bannerListener
     */
    public void setBannerListener(JCBannerListener bannerListener){
        this.mBannerListener = bannerListener;
    }

    /**
     * @Deprecated please use show(Activity activity) instead
     * @param activity
     * @param bannerListener
     */
    @Override
    @Deprecated
    public void show(Activity activity, JCBannerListener bannerListener) {
        setBannerListener(bannerListener);
        show(activity);
    }

    @Override
    @Deprecated
    public void show(JCBannerListener bannerListener) {
        setBannerListener(bannerListener);
        // Uses the activity that the SDK reports as its main activity.
        show(SDKContext.getInstance().getELVORIAMainActivity());
    }

    /**
     * destroy banner
     */
    public void destroy() {
        // The ready banner's pre view group is detached, the pending refresh dropped and the
        // showing banner forgotten; a show that follows sets both again. Each show clears the
        // banner through here, so the app callbacks stay registered.
        mHandler.removeCallbacks(runnable);
        sShowingBannerMap.remove(mAreaId);
        Banner readyBanner = getReadyBanner();
        if (readyBanner != null) {
            ViewGroup viewGroup = readyBanner.getPreBannerViewGroup();
            // Only detaches the view group while it still has a parent; the banner itself stays in
            // the ready map.
            if (viewGroup != null && viewGroup.getParent() != null) {
                ViewGroup parent = ((ViewGroup) viewGroup.getParent());
                parent.removeView(viewGroup);
            }
        }
    }

    /**
     * banner shown on current screen
     */
    public void visible() {
        // The area is marked visible before scheduling, so a refresh posted here will load. The
        // call is forwarded only to the agent that matches the showing banner's ad type.
        sAreaStatusMap.put(mAreaId, ADStatus.VISIBLE);
        tryRefreshBanner();
        Banner banner = getShowingBanner();

        if (banner != null && banner.getAdType() != null) {
            if (banner.getAdType() == ADType.Banner) {
                PluginBannerAgent pluginBannerAgent = banner.getPluginBannerAgent();
                if (pluginBannerAgent != null) {
                    pluginBannerAgent.visible();
                }

            } else if (banner.getAdType() == ADType.Native) {
                PluginNativeAgent pluginNativeAgent = banner.getPluginNativeAgent();
                if (pluginNativeAgent != null) {
                    pluginNativeAgent.visible();
                }
            } else if (banner.getAdType() == ADType.NativeBanner) {
                PluginNativeBannerAgent pluginNativeBannerAgent = banner.getPluginNativeBannerAgent();
                if (pluginNativeBannerAgent != null) {
                    pluginNativeBannerAgent.visible();
                }
            }
        }

    }

    /**
     * banner hidden and canceled shown on current screen
     */
    public void gone() {
        // Besides cancelling the pending runnable, the GONE status makes a later runnable run and
        // later refresh-mode load results do nothing.
        sAreaStatusMap.put(mAreaId, ADStatus.GONE);
        mHandler.removeCallbacks(runnable);
        Banner banner = getShowingBanner();
        if (banner != null && banner.getAdType() != null) {
            if (banner.getAdType() == ADType.Banner) {
                PluginBannerAgent pluginBannerAgent = banner.getPluginBannerAgent();
                if (pluginBannerAgent != null) {
                    pluginBannerAgent.gone();
                }
            } else if (banner.getAdType() == ADType.NativeBanner) {
                PluginNativeBannerAgent pluginNativeBannerAgent = banner.getPluginNativeBannerAgent();
                if (pluginNativeBannerAgent != null) {
                    pluginNativeBannerAgent.gone();
                }
            } else if (banner.getAdType() == ADType.Native) {
                PluginNativeAgent pluginNativeAgent = banner.getPluginNativeAgent();
                if (pluginNativeAgent != null) {
                    pluginNativeAgent.gone();
                }
            }
        }
    }

    /**
     * banner advertisement is ready.
     *
     * @return
     */
    @Override
    public boolean isReady() {
        // Readiness comes from the agent that matches the ready banner's type. No ready banner, no
        // type, or no agent for that type all give false.
        Banner readyBanner = getReadyBanner();
        if (readyBanner != null && readyBanner.getAdType() != null) {
            if (readyBanner.getAdType() == ADType.Banner) {
                PluginBannerAgent pluginBannerAgent = readyBanner.getPluginBannerAgent();
                return pluginBannerAgent != null && pluginBannerAgent.isReady();
            } else if (readyBanner.getAdType() == ADType.NativeBanner) {
                PluginNativeBannerAgent pluginNativeBannerAgent = readyBanner.getPluginNativeBannerAgent();
                return pluginNativeBannerAgent != null && pluginNativeBannerAgent.isReady();
            } else if (readyBanner.getAdType() == ADType.Native) {
                PluginNativeAgent pluginNativeAgent = readyBanner.getPluginNativeAgent();
                return pluginNativeAgent != null && pluginNativeAgent.isReady();
            }
        }
        return false;
    }

    /**
     * Wraps the plugin view in a white FrameLayout added over the activity content and stores it
     * on the banner through setBannerViewGroup; nothing happens when the activity or view is null.
     * bottomDp, converted from dp to pixels, is the offset from the top edge when onTop is set and
     * from the bottom edge otherwise.
     */
    void addBannerToActivity(Activity activity,Banner banner,View pluginBannerView,
                             int pluginBannerWidth, int pluginBannerHeight,boolean onTop,int bottomDp) {
        if (activity != null && pluginBannerView != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;

            FrameLayout frameLayout = new FrameLayout(activity);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centers the banner horizontally by margin: a 1080 px wide screen and a 728 px banner
            // give (1080 - 728) / 2 = 176 px. A banner wider than the screen gives a negative
            // margin.
            frameParams.leftMargin = (width - pluginBannerWidth) / 2;
            if(onTop){
                frameParams.topMargin = CommonUtil.dip2px(activity, bottomDp);
            }else{
                frameParams.gravity = Gravity.BOTTOM | Gravity.START;
                frameParams.bottomMargin = CommonUtil.dip2px(activity, bottomDp);
            }
            frameLayout.setLayoutParams(frameParams);
            frameLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // A view can have only one parent, so it is detached from any earlier container first;
            // otherwise addView would throw IllegalStateException.
            if (pluginBannerView.getParent() != null) {
                ViewGroup parent = ((ViewGroup) pluginBannerView.getParent());
                parent.removeView(pluginBannerView);
            }

            frameLayout.addView(pluginBannerView);
            activity.addContentView(frameLayout, frameParams);
            banner.setBannerViewGroup(frameLayout);
        }
    }

    void setShowingBanner(Banner banner) {
        sShowingBannerMap.put(mAreaId, banner);
    }

    void setReadyBanner(Banner banner) {
        sReadyBannerMap.put(mAreaId, banner);
    }

    void removeReadyBanner() {
        sReadyBannerMap.remove(mAreaId);
    }

    Banner getReadyBanner() {
        if (!sReadyBannerMap.containsKey(mAreaId)) {
            return null;
        }
        return sReadyBannerMap.get(mAreaId);
    }

    Banner getShowingBanner() {
        if (!sShowingBannerMap.containsKey(mAreaId)) {
            return null;
        }
        return sShowingBannerMap.get(mAreaId);
    }

    private ADStatus getAreaBannerVisible() {
        // An area with no recorded status counts as visible, so refresh works before visible() or
        // gone() is ever called.
        if (!sAreaStatusMap.containsKey(mAreaId)) {
            return ADStatus.VISIBLE;
        }
        return sAreaStatusMap.get(mAreaId);
    }

    /**
     * Auto-refresh control logic: when auto refresh is on,
     * reschedules the refresh {@link Runnable} after autoRefreshPacing seconds.
     */
    private void tryRefreshBanner() {
        if (autoRefreshStatus == Const.STATUS.ON && mHandler != null) {
            // Removing the runnable first keeps at most one refresh pending on this handler.
            // Pacing is in seconds, so 30 becomes 30000 ms, and a pacing of 0 runs the refresh on
            // the next pass of the main loop.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, autoRefreshPacing * 1000);
        }
    }

    private void registerAppCallbacks(){
        SDKContext.getInstance().registerSDKLifecycleCallbacks(new SDKLifecycleCallbacks() {
            @Override
            public void openApp() {
                // Returning to the app restarts the countdown from a full interval, and only when
                // auto refresh is on. Leaving the app cancels the countdown, so no refresh load
                // starts while the app is away.
                tryRefreshBanner();
            }

            @Override
            public void leaveApp() {
                mHandler.removeCallbacks(runnable);
            }
        });
    }
}
