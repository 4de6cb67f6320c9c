package com.elvoria.common.serv;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.SdkBehaviorSubject;

/**
 * Bound by SDKContext at start. While bound it counts the seconds online, once a second on the
 * main looper: in ONLINE_SECOND (this process), in SDKContext's total and today online time, and
 * it tells SdkBehaviorSubject so the online-time thresholds can fire.
 */
public class OnlineExternalService extends Service {

    /** Seconds online in this process. */
    public static int ONLINE_SECOND = 0;

    /** The connection SDKContext binds with; it needs nothing from the binder. */
    public static final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private static final long ONE_SECOND = 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mOnlineTicker = new Runnable() {
        @Override
        public void run() {
            ONLINE_SECOND++;
            SDKContext.getInstance().addTotalOnlineTime(1);
            SDKContext.getInstance().addTodayTotalOnlineTime(1);
            SdkBehaviorSubject.getInstance().online();
            SdkBehaviorSubject.getInstance().totalOnline();
            SdkBehaviorSubject.getInstance().todayTotalOnline();
            mHandler.postDelayed(this, ONE_SECOND);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        mHandler.removeCallbacks(mOnlineTicker);
        mHandler.postDelayed(mOnlineTicker, ONE_SECOND);
        return new Binder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mHandler.removeCallbacks(mOnlineTicker);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mOnlineTicker);
        super.onDestroy();
    }
}
