/*
 * Supplies the upload parameters for track events to LogHttpLoader: the current user id, an empty
 * account id and the event array serialized as the message.
 */
package com.elvoria.track.net;

import android.content.Context;
import android.text.TextUtils;

import com.elvoria.common.net.LogHttpLoader;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.UserService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackLogLoader extends LogHttpLoader {

    /**
     * Must be set with setLogParams before the request parameters are built; otherwise reqParamEx
     * returns null.
     */
    private JSONArray mLogParamsJSONArray;

    public TrackLogLoader(Context context, String appId, String channel, String subchannel,
                          String advertiserId, String advertiserName) {
        super(context, appId, channel, subchannel, advertiserId, advertiserName);
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        return null;
    }

    @Override
    protected Map<String, Object> reqParamEx() {
        // Any exception, from the user service lookup or a null log array, makes the whole map
        // null instead of a partial one.
        try {
            Map<String, Object> mapParam = new HashMap<>();
            UserService userService = JCRouter.getInstance().getUserService();
            String userId = userService.getUserId();
            mapParam.put("user_id", TextUtils.isEmpty(userId) ? "" : userId);
            mapParam.put("account_id", "");
            mapParam.put("message", mLogParamsJSONArray.toString());
            return mapParam;
        } catch (Exception e) {
            return null;
        }
    }

    public void setLogParams(JSONArray array) {
        this.mLogParamsJSONArray = array;
    }

}
