// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.splashad.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Callbacks of an ATSplashAd, delivered on the main thread.
 */
public interface ATSplashAdListener {

    void onAdLoaded();

    void onNoAdError(AdError adError);

    void onAdShow(ATAdInfo atAdInfo);

    void onAdClick(ATAdInfo atAdInfo);

    void onAdDismiss(ATAdInfo atAdInfo);

    void onAdTick(long millisUntilFinished);
}
