package com.elvoria.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvoria.base.api.JCChannel;
import com.elvoria.common.Const;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.core.JCError;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.callback.SDKActivityLifecycleCallbacks;
import com.elvoria.common.net.OnHttpLoaderListener;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.core.ADQueueManager;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.net.ADConfigLoader;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.gameadapter.listener.JCInitListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Process-wide holder of the ad framework: fetches the ad config (cached in the "jcext"
 * preferences under JC_SPU_AD_CONFIG, so a start without network still has the last one), builds
 * the per-area queues and producers from it and starts each channel's plug-in.
 */
public class ADContext {

    private static final String TAG = Const.LOGGER_TAG;

    private static final int LOADER_TYPE_AD_CONFIG = 555;

    private volatile ADConfig mADConfig;
    /**
     * True while a config fetch runs.
     */
    private boolean mLoading = false;
    private Activity mActivity;
    private final List<JCInitListener> mInitListeners = new ArrayList<>();
    /**
     * A loaded config whose plug-ins wait for the first activity, and its JSON.
     */
    private ADConfig mPendingConfig;
    private String mPendingJson;
    private boolean mActivityCallbacksRegistered = false;

    private ADContext() {
    }

    private static class InnerSingletonHolder {
        private static final ADContext instance = new ADContext();
    }

    public static ADContext getInstance() {
        return InnerSingletonHolder.instance;
    }

    /**
     * Null until a config is loaded.
     */
    public ADConfig getAdConfig() {
        return mADConfig;
    }

    /**
     * Whether ads may run: a config is loaded and its switch is on.
     */
    public boolean checkChannelCanDoWork() {
        ADConfig config = mADConfig;
        return config != null && config.isSwitchOn();
    }

    /**
     * No config is loaded and none is being fetched.
     */
    public synchronized boolean isNoInited() {
        return mADConfig == null && !mLoading;
    }

    public void initSDK(Activity activity) {
        initSDK(activity, null);
    }

    /**
     * Fetches the config and starts the framework from it; the listener is told on the main
     * thread. A call while a fetch runs only adds its listener to that fetch.
     */
    public void initSDK(Activity activity, JCInitListener listener) {
        synchronized (this) {
            if (activity != null) {
                mActivity = activity;
            }
            if (listener != null) {
                mInitListeners.add(listener);
            }
            if (mLoading) {
                return;
            }
            mLoading = true;
        }

        final Context context = SDKContext.getInstance().getContext();
        ADConfigLoader loader = new ADConfigLoader(context, SDKContext.getInstance().getAppid(),
                SDKContext.getInstance().getChannel());
        loader.start(LOADER_TYPE_AD_CONFIG, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int type) {
            }

            @Override
            public void onLoadFinish(int type, Object datas) {
                String response = datas == null ? null : datas.toString();
                ADConfig config = parse(response);
                if (config != null) {
                    SharedPreferencesUtil.putString(context, Const.RESOURCE_HEAD, Const.SPUKEY.JC_SPU_AD_CONFIG, response);
                    onConfigLoaded(config, response);
                } else {
                    // A non-zero code arrives as the server's msg.
                    CommonLogUtil.e(TAG, "request ad config failure: " + response);
                    loadCachedConfig(context, response);
                }
            }

            @Override
            public void onLoadError(int type, String url, JCError error) {
                CommonLogUtil.e(TAG, "request ad config error: " + error);
                loadCachedConfig(context, String.valueOf(error));
            }

            @Override
            public void onLoadCanceled(int type) {
                loadCachedConfig(context, "request ad config canceled");
            }
        });
    }

    private static ADConfig parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new ADConfig(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Without an answer the cached config is used; without one either, a config already in memory
     * stays.
     */
    private void loadCachedConfig(Context context, String msg) {
        String cached = SharedPreferencesUtil.getString(context, Const.RESOURCE_HEAD, Const.SPUKEY.JC_SPU_AD_CONFIG, null);
        ADConfig config = parse(cached);
        if (config != null) {
            CommonLogUtil.i(TAG, "ad config taken from cache");
            onConfigLoaded(config, cached);
        } else if (mADConfig != null) {
            finish(mADConfig, null);
        } else {
            finish(null, msg);
        }
    }

    /**
     * A new config gets new queues and producers for its interstitial and reward video areas;
     * then, with the switch on, the channels' plug-ins start and the producers fill the queues.
     */
    private void onConfigLoaded(ADConfig config, String json) {
        mADConfig = config;

        for (String areaId : config.getAreaIdsByADType(ADType.Inter)) {
            ADQueueManager.createInterQueueByAreaId(areaId);
            ADProducerFactory.createInterProducer(areaId);
        }
        for (String areaId : config.getAreaIdsByADType(ADType.RVideo)) {
            ADQueueManager.createRewardVideoQueueByAreaId(areaId);
            ADProducerFactory.createRewardVideoProducer(areaId);
        }

        if (!config.isSwitchOn()) {
            CommonLogUtil.e(TAG, "ad config switch is off");
            finish(config, json);
            return;
        }

        // The plug-ins' ad adapters are built with an activity: without one yet (a start from the
        // Application), they start with the first activity created.
        Activity activity = mActivity != null ? mActivity : SDKContext.getInstance().getTaskTopActivity();
        if (activity == null) {
            waitForActivity(config, json);
            return;
        }
        startFramework(config, json, activity);
    }

    private void startFramework(ADConfig config, String json, Activity activity) {
        startPlugins(config, activity);

        for (String areaId : config.getAreaIdsByADType(ADType.Inter)) {
            CustomProducer producer = ADProducerFactory.getInterProducerByAreaId(areaId);
            if (producer != null) {
                producer.notifyProducer();
            }
        }
        for (String areaId : config.getAreaIdsByADType(ADType.RVideo)) {
            CustomProducer producer = ADProducerFactory.getRewardVideoProducerByAreaId(areaId);
            if (producer != null) {
                producer.notifyProducer();
            }
        }
        finish(config, json);
    }

    /**
     * Calls each configured channel's plug-in: initSDK(activity, appId, appKey) of the class its
     * JCChannel names.
     */
    private void startPlugins(ADConfig config, Activity activity) {
        for (String channelName : config.getChannelNames()) {
            JCChannel channel = JCChannel.getChannel(channelName);
            if (channel == null || TextUtils.isEmpty(channel.getPluginClassName())) {
                CommonLogUtil.e(TAG, "no plug-in for channel [" + channelName + "]");
                continue;
            }
            try {
                Class<?> pluginClass = Class.forName(channel.getPluginClassName());
                Method initMethod = pluginClass.getMethod(Const.PLUGIN.PLUGIN_ADAPTER_INIT_METHOD_NAME,
                        Activity.class, String.class, String.class);
                initMethod.invoke(null, activity, config.getChannelAppId(channelName),
                        config.getChannelAppKey(channelName));
                CommonLogUtil.i(TAG, "plug-in of channel [" + channelName + "] started");
            } catch (Exception e) {
                CommonLogUtil.e(TAG, "start plug-in of channel [" + channelName + "] failure: " + e);
            }
        }
    }

    private void waitForActivity(ADConfig config, String json) {
        mPendingConfig = config;
        mPendingJson = json;
        if (mActivityCallbacksRegistered) {
            return;
        }
        mActivityCallbacksRegistered = true;
        SDKContext.getInstance().registerActivityLifecycleCallbacks(new SDKActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the latest loaded config starts.
                ADConfig config = mPendingConfig;
                mPendingConfig = null;
                if (config != null && config == mADConfig) {
                    startFramework(config, mPendingJson, activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Ends the fetch and tells the listeners: success only for a config whose switch is on.
     */
    private void finish(ADConfig config, String msgOrData) {
        List<JCInitListener> listeners;
        synchronized (this) {
            mLoading = false;
            listeners = new ArrayList<>(mInitListeners);
            mInitListeners.clear();
        }
        for (JCInitListener listener : listeners) {
            if (config != null && config.isSwitchOn()) {
                listener.initSuccess();
            } else if (config != null) {
                listener.initFailure("ad config switch is off", msgOrData);
            } else {
                listener.initFailure(msgOrData, null);
            }
        }
    }
}
