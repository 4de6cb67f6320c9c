package com.elvoria.base.api.adapter;

import com.elvoria.base.api.JCChannel;

/**
 * A channel's SDK side, handed to each of its ad adapters through init; the adapters read the
 * channel from it when they build their agents.
 */
public abstract class PluginSDKAdapter {

    public abstract JCChannel getAdChannel();

}
