// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container a NativeAd is rendered into and prepared on.
 */
public class ATNativeAdView extends FrameLayout {

    public ATNativeAdView(Context context) {
        super(context);
    }
}
