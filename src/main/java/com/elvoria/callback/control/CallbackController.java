package com.elvoria.callback.control;

import android.content.Context;
import android.text.TextUtils;

import com.elvoria.callback.JCCallback;
import com.elvoria.callback.net.CallbackConfigLoader;
import com.elvoria.callback.net.CallbackEventLoader;
import com.elvoria.common.Const;
import com.elvoria.common.core.JCError;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.net.OnHttpLoaderAdapter;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds the callback config and the once-per-install flags of the init event, and
 * sends the conversion events to the SDK's conversion endpoints.
 */
public class CallbackController {
    private static final String TAG = "JCCallback";

    private static final String EVENT_ATTRIBUTION = "attribution";
    private static final String EVENT_ATTRIBUTE_ERROR = "attribute_error";

    public static CallbackController getInstance() {
        return InnerSingletonHolder.instance;
    }

    private static class InnerSingletonHolder {
        private static final CallbackController instance = new CallbackController();
    }

    private CallbackController() {
    }

    /**
     * Fetches the config from the server and caches it. Until an answer is cached, the assets
     * file is the config.
     */
    public void loadCallbackConfig(final Context context) {
        CallbackConfigLoader loader = new CallbackConfigLoader(context,
                SDKContext.getInstance().getAppid(), SDKContext.getInstance().getChannel());
        loader.start(0, new OnHttpLoaderAdapter() {
            @Override
            public void onLoadFinish(int type, Object datas) {
                // A refused request comes back as its message, which is not a JSON object and
                // is not cached.
                try {
                    String config = new JSONObject(String.valueOf(datas)).toString();
                    SharedPreferencesUtil.putString(context, Const.RESOURCE_HEAD_CALLBACK,
                            Const.SPUKEY_CALLBACK.JC_SPU_CALLBACK_CONFIG, config);
                } catch (JSONException e) {
                    CommonLogUtil.e(TAG, "callback config not loaded: " + datas);
                }
            }
        });
    }

    /**
     * The cached server config, else the assets file Const.CALLBACK_DATA.
     */
    public CallbackConfig getCallbackConfig() {
        Context context = SDKContext.getInstance().getContext();
        String config = SharedPreferencesUtil.getString(context, Const.RESOURCE_HEAD_CALLBACK,
                Const.SPUKEY_CALLBACK.JC_SPU_CALLBACK_CONFIG, "");
        if (TextUtils.isEmpty(config)) {
            config = readAssetsConfig(context);
        }
        return new CallbackConfig(config);
    }

    private String readAssetsConfig(Context context) {
        try (InputStream in = context.getAssets().open(Const.CALLBACK_DATA)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            CommonLogUtil.e(TAG, "Can not read assets " + Const.CALLBACK_DATA + ": " + e);
            return "";
        }
    }

    public boolean isEventInited() {
        return getFlag(Const.SPUKEY_CALLBACK.JC_SPU_CALLBACK_EVENT_INIT_FLAG) == Const.STATUS.ON;
    }

    public void eventInited() {
        setFlag(Const.SPUKEY_CALLBACK.JC_SPU_CALLBACK_EVENT_INIT_FLAG);
    }

    /**
     * The activation day passed without the init event: it is marked lost.
     */
    public void lostEvent() {
        setFlag(Const.SPUKEY_CALLBACK.JC_SPU_CALLBACK_LOST_FLAG);
    }

    /**
     * Notes that the init event went to Reyun.
     */
    public void reyunInitSuccess() {
        SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), Const.RESOURCE_HEAD_CALLBACK,
                Const.SPUKEY_CALLBACK.JC_SPU_TARGET_CALLBACK, JCCallback.ThirdParty.REYUN.getThirdParty());
    }

    /**
     * Sends a conversion event (init, pay, register) for the configured third party.
     */
    public void trackConversion(String event) {
        try {
            sendEvent(Const.API.URL_CALLBACK_TRACKING, newEvent(event, getConfiguredThirdParty()));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Sends the attribution of the init event to the behaviour type that fired it.
     */
    public void eventAttribute(String behaviourType) {
        try {
            JSONObject data = newEvent(EVENT_ATTRIBUTION, getConfiguredThirdParty());
            data.put("behavior_type", behaviourType);
            sendEvent(Const.API.URL_ATTRIBUTE, data);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Reports that the attribution SDK the app ships is not the configured third party.
     */
    public void trackAttributeError(String realThirdParty, String thirdParty) {
        try {
            JSONObject data = newEvent(EVENT_ATTRIBUTE_ERROR, thirdParty);
            data.put("real_third_party", realThirdParty);
            sendEvent(Const.API.URL_ATTRIBUTE, data);
        } catch (JSONException ignored) {
        }
    }

    private String getConfiguredThirdParty() {
        return getCallbackConfig().getThirdParty().getThirdParty();
    }

    private JSONObject newEvent(String event, String thirdParty) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("event", event);
        data.put("third_party", thirdParty);
        return data;
    }

    private void sendEvent(String url, JSONObject data) {
        SDKContext sdkContext = SDKContext.getInstance();
        CallbackEventLoader loader = new CallbackEventLoader(sdkContext.getContext(),
                sdkContext.getAppid(), sdkContext.getChannel(), url, data);
        loader.start(1, new OnHttpLoaderAdapter() {
            @Override
            public void onLoadError(int type, String url, JCError error) {
                CommonLogUtil.e(TAG, "conversion event failure ==> " + url);
            }
        });
    }

    private int getFlag(String key) {
        return SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                Const.RESOURCE_HEAD_CALLBACK, key, Const.STATUS.OFF);
    }

    private void setFlag(String key) {
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(),
                Const.RESOURCE_HEAD_CALLBACK, key, Const.STATUS.ON);
    }
}
