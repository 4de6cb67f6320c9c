// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.network.toutiao;

import com.anythink.core.api.ATMediationRequestInfo;

/**
 * Request info for the Pangle (Toutiao) network: carries the key it is given.
 */
public class TTATRequestInfo extends ATMediationRequestInfo {

    private final String mAppKey;

    public TTATRequestInfo(String appId, String appKey, boolean flag) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
