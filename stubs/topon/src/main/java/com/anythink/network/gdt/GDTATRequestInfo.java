// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.network.gdt;

import com.anythink.core.api.ATMediationRequestInfo;

/**
 * Request info for the Tencent (GDT) network: carries the app id it is given.
 */
public class GDTATRequestInfo extends ATMediationRequestInfo {

    private final String mAppId;

    public GDTATRequestInfo(String appId, String placementId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
