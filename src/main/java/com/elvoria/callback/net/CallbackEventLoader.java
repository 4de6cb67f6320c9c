/*
 * Sends one conversion event as a POST to the URL given at construction. The constructor keeps the
 * URL and the event. getBaseInfoObject then copies every key of the event into the object the
 * parent builds, so an event key overwrites a common field of the same name.
 */
package com.elvoria.callback.net;

import android.content.Context;

import com.elvoria.common.net.MsgHttpLoader;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one conversion event to a conversion endpoint; the event's fields go into the request's
 * data beside the common fields.
 */
public class CallbackEventLoader extends MsgHttpLoader {

    private final String mUrl;
    private final JSONObject mEvent;

    public CallbackEventLoader(Context context, String appid, String channel, String url, JSONObject event) {
        super(context, appid, channel);
        mUrl = url;
        mEvent = event;
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        JSONObject jsonObject = super.getBaseInfoObject();
        Iterator<String> keys = mEvent.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSONException, such as one for a non-finite number, stops the copy. Keys
                // copied before it stay in the object; the remaining keys are dropped without a
                // report.
                jsonObject.put(key, mEvent.get(key));
            }
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    @Override
    protected int onPrepareType() {
        return 1;
    }

    @Override
    protected String onPrepareURL() {
        return mUrl;
    }

    @Override
    protected Map<String, Object> reqParamEx() {
        return null;
    }
}
