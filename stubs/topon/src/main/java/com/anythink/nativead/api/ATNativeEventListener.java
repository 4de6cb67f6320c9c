// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

/**
 * Events of a rendered NativeAd, delivered on the main thread.
 */
public interface ATNativeEventListener {

    void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo);

    void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo);

    void onAdVideoStart(ATNativeAdView atNativeAdView);

    void onAdVideoEnd(ATNativeAdView atNativeAdView);

    void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress);
}
