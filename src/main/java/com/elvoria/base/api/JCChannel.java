package com.elvoria.base.api;

import android.text.TextUtils;

/**
 * Ad channels the config can name. Each carries the name used in the config and the class of its
 * plug-in, which ADContext loads by reflection to start the channel.
 */
public enum JCChannel {

    CHANNEL_TOPON("topon", "com.elvoria.platform.topon.JCToponAdHelper"),

    /**
     * No GP plug-in ships with this SDK, so there is no class to start.
     */
    CHANNEL_GP("gp", null);

    private final String mChannelName;
    private final String mPluginClassName;

    JCChannel(String channelName, String pluginClassName) {
        mChannelName = channelName;
        mPluginClassName = pluginClassName;
    }

    public String getChannelName() {
        return mChannelName;
    }

    /**
     * The plug-in class that carries initSDK; null when the channel has no plug-in.
     */
    public String getPluginClassName() {
        return mPluginClassName;
    }

    /**
     * Case-sensitive, as the names are written in the config.
     */
    public boolean isSame(String channelName) {
        return mChannelName.equals(channelName);
    }

    /**
     * @return the channel with this config name, or null for an unknown or empty name
     */
    public static JCChannel getChannel(String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            return null;
        }
        for (JCChannel channel : values()) {
            if (channel.isSame(channelName)) {
                return channel;
            }
        }
        return null;
    }
}
