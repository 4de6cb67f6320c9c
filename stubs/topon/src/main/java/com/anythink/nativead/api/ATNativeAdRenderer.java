// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

/**
 * Builds the view of a native ad (createView) and fills it from the ad's data (renderAdView).
 * NativeAd.renderAdView calls both and puts the view into the ATNativeAdView.
 */
public interface ATNativeAdRenderer {

    View createView(Context context);

    void renderAdView(View view, NativeAd ad);
}
