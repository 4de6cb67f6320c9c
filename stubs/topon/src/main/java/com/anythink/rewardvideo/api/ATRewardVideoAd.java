// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * One reward video of a placement. load() answers on the main looper; the ad stays ready until
 * it is shown. show(activity) puts a plain ad view over the activity's content: a tap on its
 * click area (tag "at_ad_click") reports a click, its close control (tag "at_ad_close") ends the
 * play, grants the reward and closes.
 */
public class ATRewardVideoAd {

    private static final int COLOR_BACKGROUND = 0xFF7C2D12;
    private static final int COLOR_CLICK_AREA = 0xFFF97316;
    private static final int COLOR_CLICKED = 0xFF22C55E;
    private static final int COLOR_CLOSE = 0xFF374151;

    private final Context mContext;
    private final String mPlacementId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ATRewardVideoListener mListener;
    private boolean mReady;

    public ATRewardVideoAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        final AdError error = ATSDK.checkLoad(mPlacementId);
        mMainHandler.post(() -> {
            mReady = error == null;
            if (mListener == null) {
                return;
            }
            if (error == null) {
                mListener.onRewardedVideoAdLoaded();
            } else {
                mListener.onRewardedVideoAdFailed(error);
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void show(Activity activity) {
        final ATAdInfo adInfo = new ATAdInfo(mPlacementId);
        ViewGroup content = activity == null ? null
                : (ViewGroup) activity.findViewById(android.R.id.content);
        if (!mReady || content == null) {
            if (mListener != null) {
                mListener.onRewardedVideoAdPlayFailed(new AdError("3001", "Ad not ready to show",
                        "-1", mReady ? "no activity content to show in" : "no ad loaded"), adInfo);
            }
            return;
        }
        mReady = false;

        final FrameLayout adView = new FrameLayout(activity);
        adView.setBackgroundColor(COLOR_BACKGROUND);
        // Swallows taps so that nothing under the ad receives them.
        adView.setClickable(true);

        final TextView clickArea = new TextView(activity);
        clickArea.setTag("at_ad_click");
        clickArea.setText("Ad\nReward video");
        clickArea.setTextColor(Color.WHITE);
        clickArea.setTextSize(24);
        clickArea.setGravity(Gravity.CENTER);
        clickArea.setBackgroundColor(COLOR_CLICK_AREA);
        clickArea.setOnClickListener(v -> {
            clickArea.setBackgroundColor(COLOR_CLICKED);
            if (mListener != null) {
                mListener.onRewardedVideoAdPlayClicked(adInfo);
            }
        });
        int margin = dp(activity, 48);
        FrameLayout.LayoutParams clickParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        clickParams.setMargins(margin, margin, margin, margin);
        adView.addView(clickArea, clickParams);

        final TextView close = new TextView(activity);
        close.setTag("at_ad_close");
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(COLOR_CLOSE);
        close.setPadding(dp(activity, 12), dp(activity, 8), dp(activity, 12), dp(activity, 8));
        close.setOnClickListener(new View.OnClickListener() {
            private boolean mClosed;

            @Override
            public void onClick(View v) {
                if (mClosed) {
                    return;
                }
                mClosed = true;
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                if (mListener != null) {
                    mListener.onRewardedVideoAdPlayEnd(adInfo);
                    mListener.onReward(adInfo);
                    mListener.onRewardedVideoAdClosed(adInfo);
                }
            }
        });
        adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        content.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mListener != null) {
            mListener.onRewardedVideoAdPlayStart(adInfo);
        }
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
