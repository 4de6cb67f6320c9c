// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.core.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * What the stand-in's interstitial and reward video share: one ad of a placement. load() answers
 * on the main looper; the ad stays ready until it is shown. show(activity) puts a plain ad view
 * over the activity's content: a tap on its click area (tag "at_ad_click") reports a click, its
 * close control (tag "at_ad_close") removes the view and ends the ad.
 */
public abstract class ATFullScreenAd {

    private static final int COLOR_CLICKED = 0xFF22C55E;
    private static final int COLOR_CLOSE = 0xFF374151;

    private final String mPlacementId;
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mLabel;
    private final int mBackgroundColor;
    private final int mClickAreaColor;
    private boolean mReady;

    protected ATFullScreenAd(String placementId, String label, int backgroundColor, int clickAreaColor) {
        mPlacementId = placementId;
        mLabel = label;
        mBackgroundColor = backgroundColor;
        mClickAreaColor = clickAreaColor;
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFail(AdError error);

    protected abstract void onShowFail(AdError error, ATAdInfo adInfo);

    protected abstract void onShown(ATAdInfo adInfo);

    protected abstract void onClicked(ATAdInfo adInfo);

    protected abstract void onClosed(ATAdInfo adInfo);

    /**
     * Unlike the TopOn SDK, which requests an ad from its mediated ad networks over the network,
     * this stub requests nothing: ATSDK.checkLoad settles the result at once, and only the
     * callback is deferred to the main looper.
     */
    public void load() {
        final AdError error = ATSDK.checkLoad(mPlacementId);
        mMainHandler.post(() -> {
            mReady = error == null;
            if (error == null) {
                onLoaded();
            } else {
                onLoadFail(error);
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void show(Activity activity) {
        final ATAdInfo adInfo = new ATAdInfo(mPlacementId);
        ViewGroup content = activity == null ? null
                : activity.findViewById(android.R.id.content);
        if (!mReady || content == null) {
            onShowFail(new AdError("3001", "Ad not ready to show", "-1",
                    mReady ? "no activity content to show in" : "no ad loaded"), adInfo);
            return;
        }
        mReady = false;

        final FrameLayout adView = new FrameLayout(activity);
        adView.setBackgroundColor(mBackgroundColor);
        // Swallows taps so that nothing under the ad receives them.
        adView.setClickable(true);

        final TextView clickArea = new TextView(activity);
        clickArea.setTag("at_ad_click");
        clickArea.setText("Ad\n" + mLabel);
        clickArea.setTextColor(Color.WHITE);
        clickArea.setTextSize(24);
        clickArea.setGravity(Gravity.CENTER);
        clickArea.setBackgroundColor(mClickAreaColor);
        clickArea.setOnClickListener(v -> {
            clickArea.setBackgroundColor(COLOR_CLICKED);
            onClicked(adInfo);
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
                onClosed(adInfo);
            }
        });
        adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        content.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onShown(adInfo);
    }

    private static int dp(Activity activity, int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
