package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.gameadapter.listener.JCNativeListener;

/**
 * @apiNote 抽象原生广告适配器
 * A native ad is loaded at a fixed size, rendered, then shown at a position; the generic loadAD
 * and show forms of AbstractPluginAdapter pass on to those steps.
 */
public abstract class AbstractNativePluginAdapter extends AbstractPluginAdapter<JCNativeListener> {

    /**
     * 回调
     */
    JCNativeListener mNativeAdListener;

    /**
     * @param areaId   广告位ID
     * @param listener receives every load, render, show, click and close of this area's native ad
     */
    AbstractNativePluginAdapter(String areaId, JCNativeListener listener) {
        super(areaId);
        mNativeAdListener = listener;
    }

    /**
     * 请求固定尺寸的原生广告, width and height in dp
     */
    public abstract void loadFixedSizeNativeAd(int width, int height);

    /**
     * 渲染已加载的原生广告
     */
    public abstract void render();

    /**
     * 在(x, y)处展示已渲染的原生广告
     */
    public abstract void show(int x, int y);

    public abstract void destroy();

    /**
     * Destroys the ad and also removes its container from the screen.
     */
    public abstract void destroyNative();

    /**
     * No size is given here, so the ad is requested at the full screen size (in dp). Its result
     * reaches mNativeAdListener; true only means the request was handed on.
     */
    @Override
    public boolean loadAD() {
        DisplayMetrics dm = SDKContext.getInstance().getContext().getResources().getDisplayMetrics();
        loadFixedSizeNativeAd((int) (dm.widthPixels / dm.density), (int) (dm.heightPixels / dm.density));
        return true;
    }

    /**
     * Takes the listener, renders the loaded ad and shows it at the top left corner. The view is
     * placed on the activity it was rendered for, so the activity is not used.
     */
    @Override
    public void show(Activity activity, JCNativeListener listener) {
        mNativeAdListener = listener;
        render();
        show(0, 0);
    }

    @Override
    @Deprecated
    public void show(JCNativeListener listener) {
        show(SDKContext.getInstance().getTaskTopActivity(), listener);
    }
}
