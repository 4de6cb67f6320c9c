/*
 * Builds the ad manager of one area for each of five formats through a single lazily created
 * instance. Nothing is cached here, so every create call returns a new manager, which the caller
 * must keep. The banner path is the only one that checks ADContext's config first and can return
 * null; the other four build their manager in every case.
 */
package com.elvoria.framework.factory;

import com.elvoria.common.Const;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.core.plugin.AbstractBannerPluginAdapter;
import com.elvoria.framework.core.plugin.AbstractInterPluginAdapter;
import com.elvoria.framework.core.plugin.AbstractNativePluginAdapter;
import com.elvoria.framework.core.plugin.AbstractRewardVideoPluginAdapter;
import com.elvoria.framework.core.plugin.AbstractSplashPluginAdapter;
import com.elvoria.framework.core.plugin.PluginBannerAdapterManager;
import com.elvoria.framework.core.plugin.PluginInterAdapterManager;
import com.elvoria.framework.core.plugin.PluginNativeAdapterManager;
import com.elvoria.framework.core.plugin.PluginRewardVideoAdapterManager;
import com.elvoria.framework.core.plugin.PluginSplashAdapterManager;
import com.elvoria.gameadapter.listener.JCNativeListener;

/**
 * Creates the ad managers of an area; each call makes a new manager, which reads the config
 * loaded at that time.
 */
public class PluginAdapterFactory {

    private PluginAdapterFactory() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and the JVM's class initialization creates it once without any locking.
     */
    private static class InnerSingletonHolder {
        private static final PluginAdapterFactory instance = new PluginAdapterFactory();
    }

    public static PluginAdapterFactory getInstance() {
        return InnerSingletonHolder.instance;
    }

    public AbstractInterPluginAdapter createPluginInterAdapterManager(String areaId) {
        return new PluginInterAdapterManager(areaId);
    }

    public AbstractRewardVideoPluginAdapter createPluginRewardVideoAdapterManager(String areaId) {
        return new PluginRewardVideoAdapterManager(areaId);
    }

    /**
     * Null while no config is loaded, as the banner manager reads the config when it is built.
     */
    public AbstractBannerPluginAdapter createPluginBannerAdapterManager(String areaId) {
        // The caller gets null and an error log line, not an exception, so every caller of this
        // method must handle a null manager.
        if (ADContext.getInstance().getAdConfig() == null) {
            CommonLogUtil.e(Const.LOGGER_TAG, "create banner of area [" + areaId + "] failure: no ad config loaded");
            return null;
        }
        return new PluginBannerAdapterManager(areaId);
    }

    /**
     * The listener goes to the native manager's constructor and is not stored by this factory.
     */
    public AbstractNativePluginAdapter createPluginNativeAdapterManager(String areaId, JCNativeListener listener) {
        return new PluginNativeAdapterManager(areaId, listener);
    }

    public AbstractSplashPluginAdapter createPluginSplashAdapterManager(String areaId) {
        return new PluginSplashAdapterManager(areaId);
    }
}
