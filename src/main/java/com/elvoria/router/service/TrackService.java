/*
 * Declares the tracking calls: the init event, ad and named events, and per-ad request, response,
 * show, click and close reports keyed by unit id, mediation and mediation unit id.
 */
package com.elvoria.router.service;

import com.elvoria.gameadapter.api.JCADInfo;

import java.util.Map;

/**
 * Tracking calls that the ad framework, the callback module and the game proxy make.
 */
public interface TrackService {

    void eventInitUmeng();

    void upADEvent(String action, JCADInfo info);

    void upNormalEvent(String event, Map<String, String> map);

    void reportRequest(String unitId, String adMediation, String mediationUnitId, int adType, int realAdType);

    /**
     * Only the response report also carries a code and message, the result of the request.
     */
    void reportResponse(String unitId, String adMediation, String mediationUnitId, String code, String msg, int adType, int realAdType);

    void reportShow(String unitId, String adMediation, String mediationUnitId, int adType, int realAdType);

    void reportClick(String unitId, String adMediation, String mediationUnitId, int adType, int realAdType);

    void reportClose(String unitId, String adMediation, String mediationUnitId, int adType, int realAdType);
}
