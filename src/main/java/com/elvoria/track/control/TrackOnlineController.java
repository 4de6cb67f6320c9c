/*
 * Sends an online event that reports whether the app is in the foreground or the background. The
 * event has the same fields as the ad events in TrackLogController, with the ad fields left empty
 * and the foreground state in value. Uploads go through one loader that is created on first use
 * and then reused, with its log params replaced on each call.
 */
package com.elvoria.track.control;

import android.content.Context;

import com.elvoria.common.constants.Front;
import com.elvoria.common.constants.TrackBehavior;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.net.OnHttpLoaderAdapter;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.track.net.TrackLogLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackOnlineController {
    private static final String TAG = "JCTrackOnline";
    /**
     * Created lazily with the app id, channel and sub-channel current at that moment, so later
     * changes in SDKContext do not reach it; advertiser id and name are always empty.
     */
    private static TrackLogLoader onlineSender;

    /**
     * 在线
     */
    public static void reportOnline() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("key", TrackBehavior.ONLINE.behaviorKey);
            obj.put("unit_id", "");
            obj.put("ad_mediation", "");
            obj.put("mediation_unit_id", "");
            obj.put("ad_type", "");
            obj.put("real_ad_type", "");
            obj.put("ts", CommonUtil.getCurrSecondTimestamp());
            JSONObject valueObj = new JSONObject();
            // The foreground check uses the SDK's stored context at the time of the call.
            if (CommonUtil.isAppForeground(SDKContext.getInstance().getContext())) {
                valueObj.put("front", Front.Front.getFrontKey());
            } else {
                valueObj.put("front", Front.Backstage.getFrontKey());
            }
            obj.put("value", valueObj.toString());
            JSONArray array = new JSONArray();
            array.put(obj);
            sendEventOnline(array);
        } catch (JSONException ignored) {
        }
    }

    /**
     * 上传全部内容至服务器
     *
     * @param array list
     */
    private static void sendEventOnline(JSONArray array) {
        Context context = SDKContext.getInstance().getContext();
        String appid = SDKContext.getInstance().getAppid();
        String channel = SDKContext.getInstance().getChannel();
        String subChannel = SDKContext.getInstance().getSubChannel();
        if (onlineSender == null) {
            onlineSender = new TrackLogLoader(context, appid, channel, subChannel, "", "");
        }
        onlineSender.setLogParams(array);
        // Unlike sendEventNow this starts with action 1; a non-null response is logged as a
        // failure and one that is not JSON is ignored.
        onlineSender.start(1, new OnHttpLoaderAdapter() {
            @Override
            public void onLoadFinish(int action, Object resp) {
                if (resp != null) {
                    try {
                        JSONObject obj = new JSONObject(resp.toString());
                        CommonLogUtil.e(TAG, "JCTrack online report failure ==> " + obj.toString());
                    } catch (JSONException ignored) {
                    }
                }
            }
        });
    }
}
