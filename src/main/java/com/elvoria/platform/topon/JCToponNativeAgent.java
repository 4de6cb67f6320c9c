/*
 * Holds one loaded native ad and draws it. isReady checks that the ATNative holds a NativeAd.
 * render builds an ATNativeAdView in the task's top activity and lets the NativeAd fill it through
 * a JCToponNativeRender, and visible and gone toggle that view. An ATNativeEventListener relays
 * impressions, clicks and video start and end to the channel event listener. The ad view works as
 * a once-only guard: render returns early while the view exists, and destroy releases the ad,
 * renderer and view so a later render builds them again.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.NativeAd;
import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.agent.PluginNativeAgent;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.ToastUtil;

public class JCToponNativeAgent extends PluginNativeAgent<ATNative> {

    /**
     * Taken from the ATNative on each render that gets past the guard.
     */
    private NativeAd nativeAd;
    /**
     * Set to this inside render, so event callbacks, which can only fire after render attaches the
     * listener, always pass this agent.
     */
    private PluginNativeAgent pluginNativeAgent;
    private ATNativeAdView mATNativeAdView = null;
    private JCToponNativeRender nativeAdRender;

    JCToponNativeAgent(String adid, JCChannel channel) {
        setAdid(adid);
        setJCChannel(channel);
    }

    @Override
    public boolean isReady() {
        // Ready only when the ATNative was set and has finished loading a NativeAd.
        return mAgent != null && mAgent.getNativeAd() != null;
    }

    @Override
    public void render() {
        render(JCToponNativeRender.LAYOUT_DEFAULT);
    }

    @Override
    public void renderNativeBanner(Activity activity, String extInfo) {
        // layout type 1 is the banner style
        render(JCToponNativeRender.LAYOUT_BANNER);
    }

    /**
     * A second call while the view exists does nothing, so the layout type of a later call is
     * ignored until destroy runs.
     */
    private void render(int layoutType) {
        if (mATNativeAdView != null) {
            return;
        }
        pluginNativeAgent = this;
        // Views are created in the task's top activity at render time, not in an activity given
        // earlier.
        Activity topActivity = SDKContext.getInstance().getTaskTopActivity();
        nativeAd = mAgent.getNativeAd();

        // With no loaded ad, a show failure "10001" is sent and no view is made.
        if (nativeAd == null) {
            if (mChannelNativeEventListener != null) {
                mChannelNativeEventListener.sendChannelShowFailure(
                        pluginNativeAgent, "10001", "Topon NativeAd is null.");
            }
            return;
        }
        // The listener is attached before rendering so impressions and clicks from this view reach
        // it.
        nativeAd.setNativeEventListener(_ATNativeEventListener);

        // The renderer is built with the size set by the adapter and the layout type of the first
        // render after creation or destroy; later calls reuse it.
        if (nativeAdRender == null) {
            nativeAdRender = new JCToponNativeRender(
                    topActivity, mWidth, mHeight, layoutType);
        }

        if (mATNativeAdView == null) {
            mATNativeAdView = new ATNativeAdView(topActivity);
        }
        // The view is detached from any parent and emptied before it is registered and filled.
        // prepare is called only after renderAdView has filled it.
        removeViewFromParent(mATNativeAdView);
        mATNativeAdView.removeAllViews();
        setNativeRenderView(mATNativeAdView);
        nativeAd.renderAdView(mATNativeAdView, nativeAdRender);
        nativeAd.prepare(mATNativeAdView);
    }

    @Override
    public void visible() {
        // Before the first render, or after destroy, these visibility calls do nothing.
        if (mATNativeAdView != null) {
            mATNativeAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void gone() {
        if (mATNativeAdView != null) {
            mATNativeAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        // Releases the SDK ad, then the renderer, then detaches the view.
        if (nativeAd != null) {
            nativeAd.destory();
        }
        if (nativeAdRender != null) {
            nativeAdRender.destroy();
            nativeAdRender = null;
        }
        if (mATNativeAdView != null) {
            removeViewFromParent(mATNativeAdView);
            // Clearing the view and the renderer lets render run again.
            mATNativeAdView = null;
        }
    }

    private ATNativeEventListener _ATNativeEventListener = new ATNativeEventListener() {
        @Override
        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {

            if (mChannelNativeEventListener != null){
                mChannelNativeEventListener.sendChannelShowSuccess(pluginNativeAgent);
            }
        }

        @Override
        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
            // Every click shows a fixed toast before the click is forwarded.
            ToastUtil.def("应用正在下载中", SDKContext.getInstance().getContext());
            if (mChannelNativeEventListener != null) {
                mChannelNativeEventListener.sendChannelClicked(pluginNativeAgent);
            }
        }

        @Override
        public void onAdVideoStart(ATNativeAdView atNativeAdView) {
            if (mChannelNativeEventListener != null){
                mChannelNativeEventListener.sendChannelVideoStart(pluginNativeAgent);
            }
        }

        @Override
        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
            if (mChannelNativeEventListener != null){
                mChannelNativeEventListener.sendChannelVideoEnd(pluginNativeAgent);
            }
        }

        // Progress updates are ignored.
        @Override
        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {

        }
    };

    private void removeViewFromParent(View view) {
        // The parent is cast to ViewGroup so the view can be removed from it.
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }
}
