/*
 * Declares the banner calls for one placement: setting a listener, loading, showing in the default
 * or a given activity, and toggling visibility; a loaded banner appears only after a later
 * showBanner call.
 */
package com.elvoria.gameadapter.api;

import android.app.Activity;

import com.elvoria.gameadapter.listener.JCBannerListener;

public interface JCBanner {

    /**
     * 设置横幅监听
     *
     * @param listener
     */
    public void setBannerListener(JCBannerListener listener);

    /**
     * 加载横幅广告
     */
    public void loadBanner();

    /**
     * 展示横幅广告（横幅广告，加载成功后，不自动展示广告）
     */
    public void showBanner();

    /**
     * 展示横幅广告
     *
     * @param activity 传入当前场景的页面，注意和横幅设置监听的页面一致
     */
    public void showBanner(Activity activity);

    /**
     * 开启横幅显示
     */
    public void visible();

    /**
     * 关闭横幅显示
     */
    public void gone();
}
