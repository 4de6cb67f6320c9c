/*
 * Implements the router's TrackService by forwarding analytics events to TrackController and ad
 * lifecycle reports to TrackLogController.report with the matching behavior. Only reportResponse
 * passes a code and message; the other reports pass null for both.
 */
package com.elvoria.track.router.service;

import com.elvoria.common.constants.TrackBehavior;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.router.service.TrackService;
import com.elvoria.track.TrackController;
import com.elvoria.track.control.TrackLogController;

import java.util.Map;

public class TrackServiceImpl implements TrackService {

    @Override
    public void eventInitUmeng() {
        TrackController.initUmeng();
    }

    @Override
    public void upADEvent(String action, JCADInfo info) {
        TrackController.upJinChanADEvent(action, info);
    }

    @Override
    public void upNormalEvent(String event, Map<String, String> map) {
        TrackController.upJinChanNormalEvent(event, map);
    }

    @Override
    public void reportRequest(String unitId, String adMediation, String mediationUnitId, int adType, int realAdType) {
        // Must be called before the other reports for a mediation unit, since it creates the
        // request id that those reports attach; without it they are dropped.
        TrackLogController.report(TrackBehavior.REQUEST, unitId, adMediation, mediationUnitId,
                null, null, adType, realAdType);
    }

    @Override
    public void reportResponse(String unitId, String adMediation, String mediationUnitId, String code, String msg, int adType, int realAdType) {
        TrackLogController.report(TrackBehavior.RESPONSE, unitId, adMediation, mediationUnitId
                , code, msg, adType, realAdType);
    }

    @Override
    public void reportShow(String unitId, String adMediation, String mediationUnitId, int adType, int realAdType) {
        TrackLogController.report(TrackBehavior.SHOW, unitId, adMediation, mediationUnitId,
                null, null, adType, realAdType);
    }

    @Override
    public void reportClick(String unitId, String adMediation, String mediationUnitId, int adType, int realAdType) {
        // Repeated clicks under the same request id are reported once, until reportClose is called
        // for that unit.
        TrackLogController.report(TrackBehavior.CLICK, unitId, adMediation, mediationUnitId,
                null, null, adType, realAdType);
    }

    @Override
    public void reportClose(String unitId, String adMediation, String mediationUnitId, int adType, int realAdType) {
        TrackLogController.report(TrackBehavior.CLOSE, unitId, adMediation, mediationUnitId,
                null, null, adType, realAdType);
    }
}
