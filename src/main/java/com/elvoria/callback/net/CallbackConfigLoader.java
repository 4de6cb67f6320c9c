package com.elvoria.callback.net;

import android.content.Context;

import com.elvoria.common.Const;
import com.elvoria.common.net.MsgHttpLoader;

import java.util.Map;

/**
 * Fetches the app's callback config (third party and behaviour thresholds) from the SDK's server.
 */
public class CallbackConfigLoader extends MsgHttpLoader {

    public CallbackConfigLoader(Context context, String appid, String channel) {
        super(context, appid, channel);
    }

    @Override
    protected int onPrepareType() {
        return 1;
    }

    @Override
    protected String onPrepareURL() {
        return Const.API.URL_CALLBACK_CONFIG;
    }

    @Override
    protected Map<String, Object> reqParamEx() {
        return null;
    }
}
