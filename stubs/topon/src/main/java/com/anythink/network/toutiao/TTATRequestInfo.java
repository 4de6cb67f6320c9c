// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.network.toutiao;

import com.anythink.core.api.ATMediationRequestInfo;

/**
 * Request info for the Pangle (Toutiao) network: carries the placement id it is given.
 */
public class TTATRequestInfo extends ATMediationRequestInfo {

    private final String mPlacementId;

    public TTATRequestInfo(String appId, String placementId, boolean flag) {
        mPlacementId = placementId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }
}
