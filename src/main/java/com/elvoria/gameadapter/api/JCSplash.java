package com.elvoria.gameadapter.api;

import com.elvoria.gameadapter.listener.JCSplashListener;

/**
 * Splash API for the game, bound to one ad area.
 */
public interface JCSplash {

    /**
     * 设置开屏监听
     *
     * @param listener
     */
    public void setSplashListener(JCSplashListener listener);

    /**
     * 展示开屏广告
     */
    public void showSplash();
}
