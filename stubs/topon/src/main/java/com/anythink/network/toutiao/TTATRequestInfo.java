// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.network.toutiao;

import com.anythink.core.api.ATMediationRequestInfo;

/**
 * Request info for the Pangle (Toutiao) network: carries the app id, the key and the flag it is
 * given.
 */
public class TTATRequestInfo extends ATMediationRequestInfo {

    private final String mAppId;
    private final String mAppKey;
    private final boolean mFlag;

    public TTATRequestInfo(String appId, String appKey, boolean flag) {
        mAppId = appId;
        mAppKey = appKey;
        mFlag = flag;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public boolean getFlag() {
        return mFlag;
    }
}
