// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.core.api;

/**
 * Base of the per-network request info a splash can be requested with; it carries the ad source
 * id it is given.
 */
public abstract class ATMediationRequestInfo {

    private String mAdSourceId;

    public void setAdSourceId(String adSourceId) {
        mAdSourceId = adSourceId;
    }

    public String getAdSourceId() {
        return mAdSourceId;
    }
}
