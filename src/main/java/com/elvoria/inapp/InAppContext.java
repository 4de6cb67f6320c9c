/*
 * Holds the in-app strategy, a JSON string, in a process-wide singleton and applies its log level.
 * The strategy is read lazily from SharedPreferences. When none is stored, a request goes out
 * through InAppLoader, at most one every five seconds, and its response is stored and then loaded.
 * init starts that request and applies the log level if a strategy is already in memory.
 */
package com.elvoria.inapp;

import android.text.TextUtils;

import com.elvoria.common.core.JCError;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.net.OnHttpLoaderListener;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.inapp.net.InAppLoader;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppContext {

    /**
     * Lets setLogLevel act only once per process, so later strategies do not change the level.
     */
    private AtomicBoolean isSettedLogLevel = new AtomicBoolean(false);
    private String strategy;
    /**
     * Start time of the last request; its initial value of 0 lets the first call through.
     */
    private AtomicLong lastLoadingTime = new AtomicLong(0);

    private InAppContext() {
    }

    private static class InnerSingletonHolder {
        private static final InAppContext instance = new InAppContext();
    }

    public static InAppContext getInstance() {
        return InnerSingletonHolder.instance;
    }

    public void init() {
        // setLogLevel acts here only if strategy was already read into memory; otherwise the
        // request applies it once its result is stored.
        requestStrategy();
        setLogLevel();
    }

    public String getInAppStrategy() {

        // Double-checked under the instance lock, so only one thread reads SharedPreferences at a
        // time. If nothing is stored, a request is started and the empty value is returned for
        // now; the stored value arrives later.
        if (TextUtils.isEmpty(strategy)) {
            synchronized (this) {
                if (TextUtils.isEmpty(strategy)) {
                    strategy = SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext", "JC_SPU_APP_STRATEGY", null);
                }
                if (TextUtils.isEmpty(strategy)) {
                    requestStrategy();
                }
            }

        }

        return strategy;
    }

    /**
     * 日志等级设置，取自策略中的log_level，默认2
     */
    private void setLogLevel() {

        if (!TextUtils.isEmpty(strategy) && !isSettedLogLevel.get()) {

            try {
                // The flag is set before parsing, so a strategy that is not valid JSON still
                // counts as the one attempt.
                isSettedLogLevel.set(true);
                CommonLogUtil.setDebugLevel(new JSONObject(strategy).optInt("log_level", 2));
            } catch (JSONException e) {
            }
        }

    }


    private void requestStrategy() {

        long now = System.currentTimeMillis();
        // Example: a call at 1000 ms blocks further calls until 5999 ms; a call at 6000 ms goes
        // through, since 5000 is not below the limit.
        long limitTime = 5 * 1000;
        //防止频繁启动app时，造成大量请求策略接口
        if (now - lastLoadingTime.get() < limitTime) {
            return;
        }
        lastLoadingTime.set(now);

        InAppLoader appLoader = new InAppLoader(SDKContext.getInstance().getContext(), SDKContext.getInstance().getAppid(), SDKContext.getInstance().getChannel());
        // Only onLoadFinish acts, and start, cancel and error are ignored, so a failed request
        // stores nothing until a call after the five-second window.
        appLoader.start(333, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int type) {

            }

            @Override
            public void onLoadCanceled(int type) {

            }

            @Override
            public void onLoadFinish(int type, Object datas) {
                // Any non-null response is stored in its string form, then read into memory when
                // none is there yet, so that its log level applies.
                if (datas != null) {
                    SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext", "JC_SPU_APP_STRATEGY", datas.toString());
                    InAppContext.getInstance().getInAppStrategy();
                    InAppContext.getInstance().setLogLevel();
                }
            }

            @Override
            public void onLoadError(int type, String url, JCError error) {

            }
        });

    }
}
