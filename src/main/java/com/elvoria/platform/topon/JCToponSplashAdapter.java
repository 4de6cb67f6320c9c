/*
 * Shows a TopOn splash ad inside an activity and passes its events on to a channel listener.
 * showSplash checks the ad id, registers the listener under that id and calls startSplashActivity
 * with this class. onCreate reads the id and extra JSON back from its intent, builds the layout
 * and calls loadSplashAd, which creates an ATSplashAd with this object as its listener. The SDK
 * callbacks then log, update the skip countdown and pass show, click, failure and close on to the
 * listener from getChannelSplashNotifyListener. onDestroy releases the ad object.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTATRequestInfo;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.adapter.PluginSplashAdapter;
import com.elvoria.base.api.callback.ChannelSplashEventListener;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.common.utils.ResourceUtil;

import org.json.JSONObject;

public class JCToponSplashAdapter extends PluginSplashAdapter implements ATSplashAdListener {
    /**
     * Built by loadSplashAd during onCreate and released in onDestroy; it stays null until then,
     * which the null check in onDestroy covers.
     */
    private ATSplashAd mATSplashAd;

    private FrameLayout splashADContainer;
    /**
     * Not used for loading; it is only handed to setADContentViewGroup when no ad is returned.
     */
    private FrameLayout nativeSplashADContainer;
    private TextView mSkipView;

    /**
     * Raw JSON from the launching intent; when null or empty, loadSplashAd skips all
     * network-specific request setup.
     */
    private String extInfo;

    /**
     * Public no-argument form, needed so the Android framework can create this class as the splash
     * activity.
     */
    public JCToponSplashAdapter() {
    }

    /**
     * Used on the caller's side, where showSplash runs; mActivity is set only after init returns.
     */
    public JCToponSplashAdapter(Activity activity, PluginSDKAdapter sdkAdapter) {
        init(sdkAdapter);
        mActivity = activity;
    }

    @Override
    public void showSplash(String adid, String extInfo, ChannelSplashEventListener channelSplashEventListener) {
        // The early failure needs both an empty adid and a listener to report to; with a null
        // listener the code goes on and starts the splash with the empty id.
        if (TextUtils.isEmpty(adid) && channelSplashEventListener != null) {
            channelSplashEventListener.sendChannelShowFailure(this, "10001",
                    "Topon Splash adid is empty.");
            return;
        }
        mAdid = adid;
        if (channelSplashEventListener != null) {
            // Kept under the ad id in the base class map; nothing is stored for a null listener.
            mChannelSplashNotifyListenerMap.put(mAdid, channelSplashEventListener);
        }
        startSplashActivity(adid, extInfo, JCToponSplashAdapter.class);
    }

    @Override
    protected void loadSplashAd() {
        if (TextUtils.isEmpty(extInfo)) {
            mATSplashAd = new ATSplashAd(this, splashADContainer, mAdid, this);
            return;
        }
        // Only Pangle and Tencent get an explicit request info. Any other network, or malformed
        // JSON, falls back to the plain constructor, so mATSplashAd is always created. Missing
        // keys come back from optString as empty strings rather than failing. The placement id is
        // read from "conn_ad_placementid" and the ad source id from "conn_topon_adsourceid".
        try {
            JSONObject jsonObject = new JSONObject(extInfo);
            String network = jsonObject.optString("conn_ad_network");
            String appId = jsonObject.optString("conn_ad_appid");
            String placementId = jsonObject.optString("conn_ad_placementid");
            String adSourceId = jsonObject.optString("conn_topon_adsourceid");
            ATMediationRequestInfo aInfo = null;
            JCToponPlatform platform = JCToponPlatform.getPlatformById(network);
            if (platform == JCToponPlatform.Pangle) {
                aInfo = new TTATRequestInfo(appId, placementId, false);
                aInfo.setAdSourceId(adSourceId);
            } else if (platform == JCToponPlatform.Tencent) {
                aInfo = new GDTATRequestInfo(appId, placementId);
                aInfo.setAdSourceId(adSourceId);
            }
            if (aInfo != null) {
                mATSplashAd = new ATSplashAd(this, splashADContainer, mAdid, aInfo, this);
            } else {
                mATSplashAd = new ATSplashAd(this, splashADContainer, mAdid, this);
            }
        } catch (Exception e) {
            mATSplashAd = new ATSplashAd(this, splashADContainer, mAdid, this);
        }
    }

    @Override
    public boolean isWork() {
        return JCToponAdHelper.isWork;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The running activity is itself the adapter reported to the listener in the callbacks
        // below.
        mSplashAdapter = this;
        mActivity = this;
        // Both extras come from the launching intent; a missing extra gives null, which
        // loadSplashAd treats like an empty extInfo.
        mAdid = getIntent().getStringExtra("splash_adid_tag");
        extInfo = getIntent().getStringExtra("splash_ext_info");
        setContentView(ResourceUtil.getLayoutId(this, "jc_topon_splash_ad_layout"));
        splashADContainer = (FrameLayout) this.findViewById(ResourceUtil.getId(this, "jc_topon_splash_ad_container"));
        nativeSplashADContainer = (FrameLayout) this.findViewById(ResourceUtil.getId(this, "jc_topon_native_splash_ad_container"));
        ImageView ivLogo = (ImageView) this.findViewById(ResourceUtil.getId(this, "jc_topon_splash_app_logo"));
        Drawable drawable = CommonUtil.getIconDrawable(this);
        ivLogo.setImageDrawable(drawable);
        TextView tvTitle = (TextView) this.findViewById(ResourceUtil.getId(this, "jc_topon_splash_title_tv"));
        mSkipView = (TextView) this.findViewById(ResourceUtil.getId(this, "jc_topon_splash_ad_skip"));
        setSkipViewAndEvent(mSkipView);
        // Must run last, because it reads extInfo and splashADContainer, both set above.
        loadSplashAd();
    }

    @Override
    public void onAdLoaded() {
        CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad splash onAdLoaded.");
    }

    @Override
    public void onNoAdError(AdError adError) {
        CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad splash onNoAdError.");
        // The native container is handed to the base class before the failure is reported; the
        // SDK's code and description are passed on unchanged.
        setADContentViewGroup(nativeSplashADContainer);
        if (getChannelSplashNotifyListener() != null) {
            getChannelSplashNotifyListener().sendChannelShowFailure(
                    mSplashAdapter, adError.getCode(), adError.getDesc());
        }
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad splash onAdShow.");
        if (getChannelSplashNotifyListener() != null) {
            getChannelSplashNotifyListener().sendChannelShowSuccess(mSplashAdapter);
        }
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad splash onAdClick.");
        if (getChannelSplashNotifyListener() != null) {
            getChannelSplashNotifyListener().sendChannelClick(mSplashAdapter);
        }
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo) {
        CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad splash onAdDismiss.");
        // Dismissal is reported through the base class's sendChannelClose rather than through the
        // listener directly.
        sendChannelClose();
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
        CommonLogUtil.i("topon ad splash onAdTick");
        // Each tick makes the skip label visible and rewrites it with the whole seconds left,
        // truncated by integer division: 3999 ms shows 3, and 999 ms shows 0.
        mSkipView.setVisibility(View.VISIBLE);
        mSkipView.setText(String.format("%s| 跳过", String.valueOf(millisUntilFinished / 1000)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad splash onDestroy.");
        // Releases the SDK splash object only if loadSplashAd got far enough to create it.
        if (mATSplashAd != null) {
            mATSplashAd.onDestory();
        }
    }
}
