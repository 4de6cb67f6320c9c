package com.elvoria.track;

import android.app.Application;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.framework.callback.SDKLifecycleCallbacks;
import com.elvoria.common.framework.callback.SdkBehaviorAdapter;
import com.elvoria.common.serv.OnlineExternalService;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.track.control.TrackLogController;
import com.elvoria.track.control.TrackOnlineController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK's named events (ad events and the game's own events) to the stat endpoint and
 * starts the online reports.
 */
public class TrackController {

    /** Event that records the switch of the conversion callbacks to Umeng attribution. */
    private static final String EVENT_INIT_UMENG = "event_jc_init_umeng";

    /** Seconds online between two online reports while the online service counts. */
    private static final int ONLINE_REPORT_INTERVAL = 60;

    /** Set when the app comes back from the background; the next resume sends an online report. */
    private static volatile boolean sBackToApp = false;
    private static boolean sInited = false;

    public static synchronized void init(Application application) {
        // The SDK context and the behaviour subject live for the whole process, so join them once.
        if (sInited) {
            return;
        }
        sInited = true;
        SDKContext.getInstance().registerSDKLifecycleCallbacks(new SDKLifecycleCallbacks() {
            @Override
            public void openApp() {
                sBackToApp = true;
            }

            @Override
            public void leaveApp() {
            }
        });
        // The online service ticks once a second; every ONLINE_REPORT_INTERVAL seconds is reported.
        SdkBehaviorSubject.getInstance().registerSdkBehavior(new SdkBehaviorAdapter() {
            @Override
            public void online() {
                if (OnlineExternalService.ONLINE_SECOND % ONLINE_REPORT_INTERVAL == 0) {
                    TrackOnlineController.reportOnline();
                }
            }
        });
    }

    public static void onResume() {
        if (sBackToApp) {
            sBackToApp = false;
            TrackOnlineController.reportOnline();
        }
    }

    public static void onPause() {
        // Nothing to keep: the online report asks the system whether the app is in front.
    }

    /**
     * No Umeng SDK ships with this SDK, so the switch is only recorded as an event.
     */
    public static void initUmeng() {
        upJinChanNormalEvent(EVENT_INIT_UMENG, new HashMap<String, String>());
    }

    /**
     * An ad event, with the same keys as the ad behaviour events; the results go in the value.
     */
    public static void upJinChanADEvent(String action, JCADInfo info) {
        try {
            JSONObject obj = newEvent(action, info.getAreaId(), info.getAdChannel(), info.getSourceAdid());
            JSONObject valueObj = new JSONObject();
            valueObj.put("code", info.getCode());
            valueObj.put("msg", info.getMsg());
            valueObj.put("ad_channel_code", info.getAdChannelCode());
            valueObj.put("ad_channel_msg", info.getAdChannelMsg());
            obj.put("value", valueObj.toString());
            sendEvent(obj);
        } catch (JSONException ignored) {
        }
    }

    /**
     * A named event of the game; its parameters go in the value.
     */
    public static void upJinChanNormalEvent(String event, Map<String, String> params) {
        try {
            JSONObject obj = newEvent(event, "", "", "");
            obj.put("value", new JSONObject(params).toString());
            sendEvent(obj);
        } catch (JSONException ignored) {
        }
    }

    private static JSONObject newEvent(String key, String unitId, String adMediation,
                                       String mediationUnitId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("key", key);
        obj.put("unit_id", unitId);
        obj.put("ad_mediation", adMediation);
        obj.put("mediation_unit_id", mediationUnitId);
        obj.put("ad_type", "");
        obj.put("real_ad_type", "");
        obj.put("ts", CommonUtil.getCurrSecondTimestamp());
        return obj;
    }

    private static void sendEvent(JSONObject obj) {
        JSONArray array = new JSONArray();
        array.put(obj);
        TrackLogController.sendEventNow(array);
    }
}
