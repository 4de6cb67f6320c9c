package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.elvoria.framework.ADContext;
import com.elvoria.gameadapter.listener.JCSplashListener;

/**
 * @apiNote 抽象开屏适配器
 * A splash is requested by its own screen as it is shown, so there is no load step: show() does
 * it all and reports through mSplashListener.
 */
public abstract class AbstractSplashPluginAdapter extends AbstractPluginAdapter<JCSplashListener> {

    /**
     * 回调
     */
    JCSplashListener mSplashListener;

    /**
     * @param areaId 广告位ID
     */
    AbstractSplashPluginAdapter(String areaId) {
        super(areaId);
    }

    /**
     * 展示开屏, with the listener stored by show(listener)
     */
    public abstract void show();

    /**
     * Nothing is loaded ahead of a splash; see show().
     */
    @Override
    public boolean loadAD() {
        return false;
    }

    /**
     * True when show() would start a splash: the area id is set, the channels may work and a
     * splash is configured for the area.
     */
    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(mAreaId)
                && ADContext.getInstance().checkChannelCanDoWork()
                && mADConfig != null
                && mADConfig.getSplashByAreaIdWithPriority(mAreaId) != null;
    }

    /**
     * The splash screen is started from the channel's own activity, so the activity is not used.
     */
    @Override
    public void show(Activity activity, JCSplashListener listener) {
        mSplashListener = listener;
        show();
    }

    @Override
    @Deprecated
    public void show(JCSplashListener listener) {
        show(null, listener);
    }
}
