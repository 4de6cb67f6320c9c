package com.elvoria.platform.topon;

import android.app.Activity;

import com.anythink.core.api.ATSDK;
import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.framework.core.plugin.PluginInterAdapterManager;
import com.elvoria.framework.core.plugin.PluginNativeAdapterManager;
import com.elvoria.framework.core.plugin.PluginRewardVideoAdapterManager;
import com.elvoria.framework.core.plugin.PluginSplashAdapterManager;

/**
 * The TopOn plug-in: ADContext calls initSDK by reflection (Const.PLUGIN), which starts the TopOn
 * SDK and registers this channel's adapters with the managers. It lives beside the adapters because
 * their constructors are package-private.
 */
public class JCToponAdHelper {

    /**
     * Log tag of the TopOn adapters.
     */
    public static final String LOGGER = "JCToponAd";

    /**
     * Set once initSDK has run; every TopOn adapter reports it from isWork().
     */
    public static boolean isWork = false;

    /**
     * The TopOn channel's SDK adapter, handed to each adapter through init().
     */
    private static final PluginSDKAdapter SDK_ADAPTER = new PluginSDKAdapter() {
        @Override
        public JCChannel getAdChannel() {
            return JCChannel.CHANNEL_TOPON;
        }
    };

    /**
     * Initialises the TopOn SDK with the channel's app id and key from the ad config, then puts the
     * TopOn adapters in the managers' maps under CHANNEL_TOPON.
     */
    public static void initSDK(Activity activity, String appId, String appKey) {
        CommonLogUtil.i(LOGGER, "topon sdk init, appid: " + appId);
        ATSDK.init(activity, appId, appKey);

        JCChannel channel = SDK_ADAPTER.getAdChannel();
        PluginInterAdapterManager.interAdapterMap.put(channel,
                new JCToponInterAdapter(activity, SDK_ADAPTER));
        PluginRewardVideoAdapterManager.videoAdapterMap.put(channel,
                new JCToponRewardVideoAdapter(activity, SDK_ADAPTER));
        // The native adapter also serves the banner areas of type native.
        PluginNativeAdapterManager.Companion.getNativeAdapterMap().put(channel,
                new JCToponNativeAdapter(activity, SDK_ADAPTER));
        PluginSplashAdapterManager.Companion.getSplashAdapterMap().put(channel,
                new JCToponSplashAdapter(activity, SDK_ADAPTER));

        isWork = true;
    }
}
