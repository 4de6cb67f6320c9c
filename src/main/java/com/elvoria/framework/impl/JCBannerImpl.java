/*
 * Wraps a banner adapter made for one area id and passes the banner API calls on to it. The
 * constructor asks the plugin adapter factory for the adapter, and every other method does nothing
 * when that adapter is null. Loading runs on the calling thread, while show, visible and gone are
 * posted to the main thread through SDKTask. The listener goes both to the adapter and to
 * ADSubject, keyed by area id.
 */
package com.elvoria.framework.impl;

import android.app.Activity;
import android.content.Context;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.task.SDKTask;
import com.elvoria.framework.core.plugin.AbstractBannerPluginAdapter;
import com.elvoria.framework.factory.PluginAdapterFactory;
import com.elvoria.framework.subject.ADSubject;
import com.elvoria.gameadapter.api.JCBanner;
import com.elvoria.gameadapter.listener.JCBannerListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class JCBannerImpl implements JCBanner {

    private Context mContext;
    private String mAreaId;
    private AbstractBannerPluginAdapter mBannerAdapterManager;
    /**
     * Becomes true once a listener has been handed on, so only the first accepted listener is kept
     * and later calls are ignored.
     */
    private AtomicBoolean hasBeenSetListener = new AtomicBoolean(false);

    public JCBannerImpl(Context context, String areaId) {
        mContext = context;
        mAreaId = areaId;
        mBannerAdapterManager = PluginAdapterFactory.getInstance().createPluginBannerAdapterManager(mAreaId);
    }


    @Override
    public void setBannerListener(JCBannerListener listener) {

        // The flag is set only when the adapter exists, so a call made while the adapter is null
        // does not use it up.
        if (!hasBeenSetListener.get()) {
            if (mBannerAdapterManager != null) {
                hasBeenSetListener.set(true);
                mBannerAdapterManager.setBannerListener(listener);
                //横幅展示的监听是全局的，通过areaid区分
                ADSubject.getInstance().registerBannerListener(mAreaId, listener);
            }
        }

    }

    /**
     * 加载横幅广告
     */
    @Override
    public void loadBanner() {
        if (null != mBannerAdapterManager) {
            //加载横幅
            mBannerAdapterManager.loadType = AbstractBannerPluginAdapter.proxyCallLoad;
            // loadType is set to proxyCallLoad before loadAD, so the adapter already sees it when
            // the load starts.
            mBannerAdapterManager.loadAD();
        }
    }


    /**
     * 展示横幅广告（横幅广告，加载成功后，不自动展示广告）
     */
    @Override
    public void showBanner() {
        if (null != mBannerAdapterManager) {
            // The activity SDKContext reports as main is read when the posted task runs, not when
            // showBanner is called.
            SDKTask.getInstance().runOnMainThread(() -> mBannerAdapterManager.show(SDKContext.getInstance().getELVORIAMainActivity()));
        }
    }

    /**
     * 展示横幅广告
     *
     * @param activity 传入当前场景的页面，注意和横幅设置监听的页面一致
     */
    @Override
    public void showBanner(Activity activity) {
        if (null != mBannerAdapterManager) {
            SDKTask.getInstance().runOnMainThread(() -> mBannerAdapterManager.show(activity));
        }
    }

    /**
     * 开启横幅显示
     */
    @Override
    public void visible() {
        if (null != mBannerAdapterManager) {
            SDKTask.getInstance().runOnMainThread(() -> mBannerAdapterManager.visible());
        }
    }

    /**
     * 关闭横幅显示
     */
    @Override
    public void gone() {
        if (null != mBannerAdapterManager) {
            SDKTask.getInstance().runOnMainThread(() -> mBannerAdapterManager.gone());
        }
    }

}
