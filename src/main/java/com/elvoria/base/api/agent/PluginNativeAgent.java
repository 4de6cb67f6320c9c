/*
 * Base wrapper for a channel native ad of type T. Unlike the other agents it has no constructor
 * argument and gets the object through setAgent. Callers set the size, ad id, channel and
 * listener. Subclasses render either plainly or as a native banner and publish the result through
 * setNativeRenderView, which getNativeRenderView returns.
 */
package com.elvoria.base.api.agent;

import android.app.Activity;
import android.view.View;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.callback.ChannelNativeEventListener;

public abstract class PluginNativeAgent<T> {
    public T mAgent;
    public ChannelNativeEventListener mChannelNativeEventListener;
    private String mAdid;
    private JCChannel mJCChannel;
    protected View mNativeRenderView;
    /**
     * Stored for subclasses to size the rendered view. Both are zero until set.
     */
    protected int mWidth, mHeight;
    /**
     * Defaults to NATIVEAD, value 0. This class never changes it, so subclasses choose among the
     * three constants below.
     */
    protected int mShowType = NATIVEAD;

    public static final int NATIVEAD = 0;
    public static final int NATIVEBANNER = 1;
    public static final int NATIVESPLASH = 2;


    public void setAgent(T agent){
        mAgent = agent;
    }

    public void setHeight(int height){
        mHeight = height;
    }

    public void setWidth(int width){
        mWidth = width;
    }

    protected void setNativeRenderView(View nativeRenderView){
        mNativeRenderView = nativeRenderView;
    }

    /**
     * Returns null until a subclass calls setNativeRenderView.
     */
    public View getNativeRenderView(){
        return mNativeRenderView;
    }

    public void setJCChannel(JCChannel jcChannel){
        mJCChannel = jcChannel;
    }

    public JCChannel getJCChannel(){
        return mJCChannel;
    }

    public void setAdid(String adid){
        mAdid = adid;
    }

    public String getAdid() {
        return mAdid;
    }

    public void setChannelNativeEventListener(ChannelNativeEventListener channelNativeEventListener){
        mChannelNativeEventListener = channelNativeEventListener;
    }

    public abstract void render();

    public abstract void renderNativeBanner(Activity activity, String extInfo);

    public abstract void destroy();


    public abstract void visible();

    public abstract void gone();

    public abstract boolean isReady();
}
