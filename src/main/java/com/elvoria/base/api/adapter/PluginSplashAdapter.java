/*
 * Base splash-ad activity. startSplashActivity launches the given splash class with the ad id and
 * optional extra info, and the screen sends events to the listener registered for its ad id in the
 * static map. setSkipViewAndEvent registers a hidden skip view, and showSkipViewCloseBtn reveals
 * it and starts a one-second countdown. Close is reported on a skip tap or when the count reaches
 * zero, and isCallClose stops it from being reported a second time by the same instance.
 */
package com.elvoria.base.api.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elvoria.base.api.callback.ChannelSplashEventListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PluginSplashAdapter extends FragmentActivity {
    protected Activity mActivity;
    private TextView mSkipView;
    private ViewGroup mADContentViewGroup;
    private ImageView mADIconView;
    private TextView mADTitleView;
    /**
     * Only decremented and never reset. With the default 5, the ticks show 4, 3, 2 and 1, and
     * close fires at 0, about five seconds after the countdown starts.
     */
    private int closeCountDown = 5;
    private AtomicBoolean isCallClose = new AtomicBoolean(false);
    protected static final String SPLASH_ADID_TAG = "splash_adid_tag";
    protected static final String SPLASH_EXT_INFO = "splash_ext_info";
    protected String mAdid;
    protected PluginSplashAdapter mSplashAdapter;
    private PluginSDKAdapter mChannelPluginSDKAdapter;

    /**
     * Static and keyed by ad id, so any instance holding that id finds the listener. Nothing in
     * this class removes entries.
     */
    public static Map<String, ChannelSplashEventListener> mChannelSplashNotifyListenerMap = new HashMap<>();

    /**
     * Returns null when mAdid is empty or has no entry in the map.
     */
    protected ChannelSplashEventListener getChannelSplashNotifyListener() {
        if(!TextUtils.isEmpty(mAdid) && mChannelSplashNotifyListenerMap.containsKey(mAdid)){
            return mChannelSplashNotifyListenerMap.get(mAdid);
        }
        return null;
    }

    public PluginSDKAdapter getSDKAdapter() {
        return mChannelPluginSDKAdapter;
    }

    public void init(PluginSDKAdapter channelSDKAdapter) {
        this.mChannelPluginSDKAdapter = channelSDKAdapter;
    }

    /**
     * 设置广告根布局
     */
    public void setADContentViewGroup(ViewGroup aDContentViewGroup){
        mADContentViewGroup = aDContentViewGroup;
    }

    /**
     * 获取广告根布局
     */
    public ViewGroup getADContentViewGroup(){
        return mADContentViewGroup;
    }

    public Activity getActivity(){
        return mActivity;
    }

    public abstract void showSplash(String adid, String extInfo, ChannelSplashEventListener channelSplashEventListener);

    protected void startSplashActivity(String adid, String extInfo, Class<?> splashCls){
        Intent splashIntent = new Intent(mActivity, splashCls);
        mAdid = adid;
        splashIntent.putExtra(SPLASH_ADID_TAG, adid);
        // Omitted for null or empty input, so the launched activity then gets no extra under this
        // key.
        if(!TextUtils.isEmpty(extInfo)){
            splashIntent.putExtra(SPLASH_EXT_INFO, extInfo);
        }
        mActivity.startActivity(splashIntent);
    }

    /**
     * A tap finishes the activity and then reports close.
     */
    protected void setSkipViewAndEvent(TextView splashSkipView){
        mSkipView = splashSkipView;
        mSkipView.setVisibility(View.GONE);
        mSkipView.setOnClickListener(v -> {
            finish();
            sendChannelClose();
        });
    }

    /**
     * Does nothing unless setSkipViewAndEvent supplied a view first.
     */
    public void showSkipViewCloseBtn(){
        if(mSkipView != null){
            mSkipView.setText(String.format(Locale.getDefault(),"%d| 跳过", closeCountDown));
            mSkipView.setVisibility(View.VISIBLE);
            countDownSkipView();
        }
    }

    private void countDownSkipView() {
        mHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * Bound to the main looper, so the view updates run on the UI thread. At zero it makes the
     * skip view clickable, reports close and schedules no further tick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeCountDown--;
            if(closeCountDown == 0){
                mSkipView.setText("跳过");
                mSkipView.setClickable(true);
                sendChannelClose();
            }else {
                mSkipView.setText(String.format(Locale.getDefault(),"%d| 跳过", closeCountDown));
                sendEmptyMessageDelayed(0, 1000L);
            }
        }
    };


    /**
     * With no listener the flag stays unset, so a later call can still report once a listener is
     * registered under the id.
     */
    protected void sendChannelClose(){
        if(getChannelSplashNotifyListener() != null &&  !isCallClose.get()) {
            isCallClose.set(true);
            getChannelSplashNotifyListener().sendChannelClose(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it cannot dismiss the splash. Other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract boolean isWork();

    protected abstract void loadSplashAd();


}
