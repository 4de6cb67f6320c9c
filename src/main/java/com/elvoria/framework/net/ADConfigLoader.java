package com.elvoria.framework.net;

import android.content.Context;

import com.elvoria.common.Const;
import com.elvoria.common.net.MsgHttpLoader;

import java.util.Map;

/**
 * Fetches the app's ad config (areas, their ads and the channels' keys) from the SDK's server.
 */
public class ADConfigLoader extends MsgHttpLoader {

    public ADConfigLoader(Context context, String appid, String channel) {
        super(context, appid, channel);
    }

    @Override
    protected int onPrepareType() {
        return 1;
    }

    @Override
    protected String onPrepareURL() {
        return Const.API.URL_AD_CONFIG;
    }

    @Override
    protected Map<String, Object> reqParamEx() {
        return null;
    }
}
