// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.splashad.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * A splash ad: created, it loads on the main looper and shows a plain splash view (tag
 * "at_splash") in the container, then ticks once a second for five seconds and is dismissed.
 * A tap on the view reports a click; onDestory() stops it.
 */
public class ATSplashAd {

    private static final long SHOW_MILLIS = 5000L;
    private static final long TICK_MILLIS = 1000L;
    private static final int COLOR_SPLASH = 0xFF065F46;
    private static final int COLOR_CLICKED = 0xFF10B981;

    private final Context mContext;
    private final ViewGroup mContainer;
    private final String mPlacementId;
    private final ATMediationRequestInfo mRequestInfo;
    private final ATSplashAdListener mListener;
    private final ATAdInfo mAdInfo;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TextView mSplashView;
    private long mMillisLeft = SHOW_MILLIS;
    private boolean mStopped;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mStopped) {
                return;
            }
            mMillisLeft -= TICK_MILLIS;
            if (mMillisLeft > 0) {
                if (mListener != null) {
                    mListener.onAdTick(mMillisLeft);
                }
                mMainHandler.postDelayed(this, TICK_MILLIS);
            } else {
                mStopped = true;
                removeSplashView();
                if (mListener != null) {
                    mListener.onAdDismiss(mAdInfo);
                }
            }
        }
    };

    public ATSplashAd(Context context, ViewGroup container, String placementId,
                      ATSplashAdListener listener) {
        this(context, container, placementId, null, listener);
    }

    public ATSplashAd(Context context, ViewGroup container, String placementId,
                      ATMediationRequestInfo requestInfo, ATSplashAdListener listener) {
        mContext = context;
        mContainer = container;
        mPlacementId = placementId;
        mRequestInfo = requestInfo;
        mListener = listener;
        mAdInfo = new ATAdInfo(placementId);
        // The load result comes only from ATSDK.checkLoad, and no network request is made, unlike
        // the TopOn SDK, which fetches the splash ad from its ad networks.
        final AdError error = ATSDK.checkLoad(placementId);
        mMainHandler.post(() -> {
            if (mStopped) {
                return;
            }
            if (error != null) {
                mStopped = true;
                if (mListener != null) {
                    mListener.onNoAdError(error);
                }
                return;
            }
            show();
        });
    }

    /**
     * The request info the splash was created with, or null for the plain form.
     */
    public ATMediationRequestInfo getRequestInfo() {
        return mRequestInfo;
    }

    /**
     * Stops the ticks and removes the splash view; no callback fires after this.
     */
    public void onDestory() {
        mStopped = true;
        mMainHandler.removeCallbacksAndMessages(null);
        removeSplashView();
    }

    private void show() {
        if (mListener != null) {
            mListener.onAdLoaded();
        }
        // This stub shows fixed text on a solid colour instead of an ad creative served by an ad
        // network.
        mSplashView = new TextView(mContainer.getContext());
        mSplashView.setTag("at_splash");
        String text = "Ad\nSplash";
        if (mRequestInfo != null) {
            text += "\nsource " + mRequestInfo.getAdSourceId();
        }
        mSplashView.setText(text);
        mSplashView.setTextColor(Color.WHITE);
        mSplashView.setTextSize(28);
        mSplashView.setGravity(Gravity.CENTER);
        mSplashView.setBackgroundColor(COLOR_SPLASH);
        mSplashView.setOnClickListener(v -> {
            if (mStopped) {
                return;
            }
            v.setBackgroundColor(COLOR_CLICKED);
            if (mListener != null) {
                mListener.onAdClick(mAdInfo);
            }
        });
        mContainer.addView(mSplashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mListener != null) {
            mListener.onAdShow(mAdInfo);
            mListener.onAdTick(mMillisLeft);
        }
        mMainHandler.postDelayed(mTick, TICK_MILLIS);
    }

    private void removeSplashView() {
        if (mSplashView != null && mSplashView.getParent() != null) {
            ((ViewGroup) mSplashView.getParent()).removeView(mSplashView);
        }
        mSplashView = null;
    }
}
