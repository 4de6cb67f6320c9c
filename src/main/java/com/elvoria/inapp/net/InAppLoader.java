package com.elvoria.inapp.net;

import android.content.Context;

import com.elvoria.common.Const;
import com.elvoria.common.net.MsgHttpLoader;

import java.util.Map;

/**
 * Fetches the in-app strategy (ad area ids, log level) of the app from the SDK's server.
 */
public class InAppLoader extends MsgHttpLoader {

    public InAppLoader(Context context, String appid, String channel) {
        super(context, appid, channel);
    }

    @Override
    protected int onPrepareType() {
        return 1;
    }

    @Override
    protected String onPrepareURL() {
        return Const.API.URL_INAPP_STRATEGY;
    }

    @Override
    protected Map<String, Object> reqParamEx() {
        return null;
    }
}
