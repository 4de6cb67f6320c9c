// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * Native ad loader of a placement. makeAdRequest() answers on the main looper; the loaded ad,
 * sized by the "key_width" and "key_height" (pixels) of the local extras, is then returned by
 * getNativeAd() until it is destroyed.
 */
public class ATNative {

    private final Context mContext;
    private final String mPlacementId;
    private final ATNativeNetworkListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Map<String, Object> mLocalExtra;
    private NativeAd mNativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        mContext = context;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        mLocalExtra = localExtra;
    }

    public void makeAdRequest() {
        final AdError error = ATSDK.checkLoad(mPlacementId);
        final int width = extraSize("key_width");
        final int height = extraSize("key_height");
        mMainHandler.post(() -> {
            if (error == null) {
                mNativeAd = new NativeAd(mPlacementId, width, height);
            }
            if (mListener == null) {
                return;
            }
            if (error == null) {
                mListener.onNativeAdLoaded();
            } else {
                mListener.onNativeAdLoadFail(error);
            }
        });
    }

    /**
     * The loaded ad, or null before a load fills or once the ad is destroyed.
     */
    public NativeAd getNativeAd() {
        if (mNativeAd != null && mNativeAd.isDestroyed()) {
            mNativeAd = null;
        }
        return mNativeAd;
    }

    private int extraSize(String key) {
        Object value = mLocalExtra == null ? null : mLocalExtra.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
