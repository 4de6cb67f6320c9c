// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.core.api;

/**
 * Information about the ad an event belongs to. The stand-in carries only the placement id.
 */
public class ATAdInfo {

    private final String mPlacementId;

    public ATAdInfo(String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + mPlacementId + "}";
    }
}
