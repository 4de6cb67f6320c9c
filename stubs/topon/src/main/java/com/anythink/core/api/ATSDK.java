// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.core.api;

import android.content.Context;

/**
 * SDK entry: init must run before any ad loads. Placement ids that begin with "nofill" never
 * fill.
 */
public class ATSDK {

    /** Error code of a load made before init. */
    public static final String CODE_NOT_INIT = "2001";
    /** Error code of a placement that has no ad. */
    public static final String CODE_NO_FILL = "4001";

    private static volatile boolean sInited;

    public static void init(Context context, String appId, String appKey) {
        sInited = true;
    }

    /**
     * Used by the stand-in's ad types: null when a load of this placement fills now, otherwise
     * the error the load fails with.
     */
    public static AdError checkLoad(String placementId) {
        if (!sInited) {
            return new AdError(CODE_NOT_INIT, "SDK not initialised", "-1",
                    "ATSDK.init has not been called");
        }
        if (placementId != null && placementId.startsWith("nofill")) {
            return new AdError(CODE_NO_FILL, "No fill", "204",
                    "no ad for placement " + placementId);
        }
        return null;
    }
}
