package com.elvoria.gameadapter.listener;

/**
 * Result of starting the ad SDK.
 */
public interface JCInitListener {

    void initSuccess();

    void initFailure(String msg, String data);
}
