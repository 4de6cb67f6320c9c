/*
 * The three callbacks have no default methods; a failure passes its code and message as strings.
 */
package com.elvoria.gameadapter.listener;

/**
 * The game's splash callbacks.
 */
public interface JCSplashListener {

    void onSplashShowSuccess();

    void onSplashShowFailure(String errorCode, String errorMsg);

    void onSplashClose();
}
