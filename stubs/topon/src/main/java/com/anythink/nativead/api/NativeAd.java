// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;

/**
 * One loaded native ad with its own title, description text and main image (a small solid
 * colour bitmap). renderAdView has the renderer build and fill the ad's view; prepare makes the
 * view report clicks, and the impression once it is on screen.
 */
public class NativeAd {

    private static final int COLOR_MAIN_IMAGE = 0xFFF59E0B;

    private final int mWidth;
    private final int mHeight;
    private final ATAdInfo mAdInfo;
    private final String mTitle;
    private final String mDescriptionText;
    private Bitmap mMainImage;
    private ATNativeEventListener mEventListener;
    private ATNativeAdView mPreparedView;
    private View.OnAttachStateChangeListener mAttachListener;
    private boolean mImpressed;
    private boolean mDestroyed;

    NativeAd(String placementId, int width, int height) {
            mWidth = width;
        mHeight = height;
        mAdInfo = new ATAdInfo(placementId);
        mTitle = "Ad: stand-in native ad";
        mDescriptionText = "A TopOn stand-in ad for placement " + placementId;
        mMainImage = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        mMainImage.eraseColor(COLOR_MAIN_IMAGE);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescriptionText() {
        return mDescriptionText;
    }

    public Bitmap getMainImage() {
        return mMainImage;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        mEventListener = listener;
    }

    /**
     * Asks the renderer for the ad's view, has it filled from this ad, and puts it into the
     * ATNativeAdView at the requested size (the renderer's own layout params win).
     */
    public void renderAdView(ATNativeAdView atNativeAdView, ATNativeAdRenderer renderer) {
        if (mDestroyed) {
            return;
        }
        View adView = renderer.createView(atNativeAdView.getContext());
        renderer.renderAdView(adView, this);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        atNativeAdView.removeAllViews();
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    mWidth > 0 ? mWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                    mHeight > 0 ? mHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        atNativeAdView.addView(adView, params);
    }

    /**
     * A tap on the view reports a click; the impression is reported once, when the view is
     * attached to a window (at once if it already is).
     */
    public void prepare(final ATNativeAdView atNativeAdView) {
        if (mDestroyed) {
            return;
        }
        releaseView();
        mPreparedView = atNativeAdView;
        atNativeAdView.setOnClickListener(v -> {
            if (!mDestroyed && mEventListener != null) {
                mEventListener.onAdClicked(atNativeAdView, mAdInfo);
            }
        });
        if (atNativeAdView.isAttachedToWindow()) {
            impress(atNativeAdView);
            return;
        }
        mAttachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                mAttachListener = null;
                impress(atNativeAdView);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        atNativeAdView.addOnAttachStateChangeListener(mAttachListener);
    }

    /**
     * Releases the ad: no more events, and ATNative no longer returns it.
     */
    public void destory() {
        mDestroyed = true;
        releaseView();
        mEventListener = null;
        mMainImage = null;
    }

    boolean isDestroyed() {
        return mDestroyed;
    }

    private void impress(ATNativeAdView atNativeAdView) {
        if (mImpressed || mDestroyed) {
            return;
        }
        mImpressed = true;
        if (mEventListener != null) {
            mEventListener.onAdImpressed(atNativeAdView, mAdInfo);
        }
    }

    private void releaseView() {
        if (mPreparedView == null) {
            return;
        }
        mPreparedView.setOnClickListener(null);
        mPreparedView.setClickable(false);
        if (mAttachListener != null) {
            mPreparedView.removeOnAttachStateChangeListener(mAttachListener);
            mAttachListener = null;
        }
        mPreparedView = null;
    }
}
