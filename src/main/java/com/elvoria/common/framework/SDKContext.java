/*
 * Central singleton that holds the app Context, Application, current Activity, app id and channel,
 * and keeps launch, retention and online-time statistics in SharedPreferences. init must run
 * first: it loads app id and channel, resets daily counters on a new day, counts the launch,
 * records first activation and updates retention. It then builds a session id, binds
 * OnlineExternalService and fetches device data in the background. setApplication hooks Activity
 * lifecycle events, tracks started activities to fire openApp or leaveApp on
 * SDKLifecycleCallbacks, and forwards each event to SDKActivityLifecycleCallbacks.
 */
package com.elvoria.common.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elvoria.common.constants.Retention;
import com.elvoria.common.control.AssetsCommonHelper;
import com.elvoria.common.core.AdvertisingIdClient;
import com.elvoria.common.framework.callback.SDKActivityLifecycleCallbacks;
import com.elvoria.common.framework.callback.SDKLifecycleCallbacks;
import com.elvoria.common.serv.OnlineExternalService;
import com.elvoria.common.task.TaskManager;
import com.elvoria.common.utils.CommonDeviceUtil;
import com.elvoria.common.utils.CommonMD5;
import com.elvoria.common.utils.LocationUtils;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.common.utils.TimeUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class SDKContext {

    // 单例
    private SDKContext(){
    }
    private static class SDKContext_HOLDER {
        private static final SDKContext INSTANCE = new SDKContext();
    }

    public static SDKContext getInstance() {
        return SDKContext.SDKContext_HOLDER.INSTANCE;
    }

    /**
     * Sequence counter starting at 1; getStep returns the current value and then advances it
     * atomically, so successive calls yield 1, 2, 3 and concurrent callers never share a number.
     */
    private AtomicInteger step = new AtomicInteger(1);

    public int getStep() {
        return step.getAndIncrement();
    }

//=======================上下文========================================//
    private Context context;
//=======================appid==========================================//
    private String appid;
//=======================渠道id==========================================//
    private String channel;
//=======================生命周期回调==========================================//
    private final List<SDKLifecycleCallbacks> mSDKLifecycleCallbacks = new CopyOnWriteArrayList<>();
//======================启动次数==========================================//
    private int startCounts = 0;
//======================今日启动次数==========================================//
    private int todayStartCounts = 0;
//=====================Application================================//
    private Application mApplication;
//===================== 当前 Activity ============================//
    private Activity currActivity;
//================ jc sdk MainActivity==========================//
    private Activity elvoriaMainActivity;
//====================在线时长==========================================//
    private int totalOnlineTime;
    /**
     * Both online-time fields mirror storage only after an add call; until then their getters
     * return 0.
     */
    private int todayTotalOnlineTime;

//===================== 生命周期session id ============================//
    private String lifeSessionId;
    /**
     * Order matters: context must be set before any storage access below. clearCache runs before
     * addStartCounts so a new day's launch count starts from 0. addStartCounts precedes
     * setActiveTimestamp, which detects the first launch by a total of 1. setRetention needs that
     * activation time, and initGlobalCommonParam needs appid and channel for the session id.
     */
    public void init(Context context){
        this.context = context;

        //初始化渠道子渠道id参数
        AssetsCommonHelper.initData(context);
        //同步 appid
        setAppid(AssetsCommonHelper.getMGameid());
        //同步 channel
        setChannel(AssetsCommonHelper.getMChannel());
        //清除统计缓存数据
        clearCache();
        //设置应用启动次数
        addStartCounts();
        //记录第一次激活时间
        setActiveTimestamp();
        //重置留存天数
        setRetention();

        //初始化用户通用参数
        initGlobalCommonParam();
    }

    /**
     * The list is copy-on-write, so registering during an openApp or leaveApp loop does not
     * disturb that loop; duplicates are not filtered.
     */
    public void registerSDKLifecycleCallbacks(SDKLifecycleCallbacks lifecycleCallbacks) {
        mSDKLifecycleCallbacks.add(lifecycleCallbacks);
    }

    private void callSDKLifecycleByOpen(){
        for (SDKLifecycleCallbacks sdkLifecycleCallbacks : mSDKLifecycleCallbacks) {
            sdkLifecycleCallbacks.openApp();
        }
    }

    /**
     * Public, so callers can fire leaveApp outside the lifecycle counter; calling it directly
     * leaves isRunInBackground unchanged.
     */
    public void callSDKLifecycleByLeave(){
        for (SDKLifecycleCallbacks sdkLifecycleCallbacks : mSDKLifecycleCallbacks) {
            sdkLifecycleCallbacks.leaveApp();
        }
    }

    /**
     * Null until init has run initGlobalCommonParam.
     */
    public String getLifeSessionId() {
        return lifeSessionId;
    }


    /**
     * 获取当前栈顶Activity
     */
    public Activity getTaskTopActivity(){
        // Returns the last Activity created or resumed; it is not cleared when that Activity stops
        // or is destroyed.
        return currActivity;
    }

    /**
     * 设置 ELVORIA MainActivity
     */
    public void setELVORIAMainActivity(Activity mainActivity) {
        elvoriaMainActivity = mainActivity;
    }

    public Activity getELVORIAMainActivity() {
        return elvoriaMainActivity;
    }

    /**
     * 获取当前上下文context
     */
    public Context getContext() {
        return context;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * 清除SP中的统计缓存数据
     */
    private void clearCache() {
        // A stored 0 means no day has been recorded yet. When the stored day is not today, the day
        // stamp is renewed and the four daily counters in jcext_appb and jcext_adb are set to 0;
        // on the same day nothing is written.
        long todayCacheTimestamp = SharedPreferencesUtil.getLong(context, "jcext_appb",
                "JC_SPU_CACHE_TODAY_DATE", 0L);
        if (todayCacheTimestamp == 0 || !TimeUtils.isToday(todayCacheTimestamp)) {
            //如果不是同一天，需要重新缓存当前天的时间戳
            SharedPreferencesUtil.putLong(context, "jcext_appb", "JC_SPU_CACHE_TODAY_DATE",
                    System.currentTimeMillis());
            //清方当天在线时长缓存数据
            SharedPreferencesUtil.putInt(context, "jcext_appb", "JC_SPU_TODAY_TOTAL_ONLINE_TIME", 0);
            //清方当天启动次数缓存数据
            SharedPreferencesUtil.putInt(context, "jcext_appb",  "JC_SPU_TODAY_START_COUNTS", 0);
            //清方当天播放激励视频广告次数缓存数据
            SharedPreferencesUtil.putInt(context, "jcext_adb",  "JC_SPU_TODAY_SHOW_RVIDEO_COUNTS", 0);
            //清方当天播放插屏广告次数缓存数据
            SharedPreferencesUtil.putInt(context, "jcext_adb",  "JC_SPU_TODAY_SHOW_INTER_COUNTS", 0);
        }
    }

    /**
     * 当前启动次数
     */
    public int getStartCounts() {
        // Re-reads storage on each call, so the field holds the persisted total rather than a
        // count kept only by this process.
        startCounts = SharedPreferencesUtil.getInt(context, "jcext_appb", "JC_SPU_START_COUNTS", 0);
        return startCounts;
    }

    /**
     * 当前天启动次数
     */
    public int getTodayStartCounts() {
        todayStartCounts = SharedPreferencesUtil.getInt(context, "jcext_appb", "JC_SPU_TODAY_START_COUNTS", 0);
        return todayStartCounts;
    }

    /**
     * 自加启动次数
     */
    private void addStartCounts() {
        // Example: a stored total of 9 and a daily count of 2 become 10 and 3. Since clearCache
        // has already run, the first launch of a new day stores 1.
        startCounts = getStartCounts() + 1;
        SharedPreferencesUtil.putInt(context, "jcext_appb", "JC_SPU_START_COUNTS", startCounts);
        todayStartCounts = getTodayStartCounts() + 1;
        SharedPreferencesUtil.putInt(context, "jcext_appb", "JC_SPU_TODAY_START_COUNTS", todayStartCounts);
    }

    /**
     * 设置激活时间
     */
    private void setActiveTimestamp() {
        // A total of 1 marks the first launch recorded in storage, so the activation time is
        // written once and not overwritten by later launches.
        if (getStartCounts() == 1) {
            SharedPreferencesUtil.putLong(context, "jcext_appb", "JC_SPU_ACTIVE_DATE", System.currentTimeMillis());
        }
    }

    /**
     * 获取激活时间
     * @return 时间戳
     */
    public long getActiveTimestamp(){
        // If no activation time is stored, the current time is returned as the default.
        return SharedPreferencesUtil.getLong(context, "jcext_appb",
                "JC_SPU_ACTIVE_DATE", System.currentTimeMillis());
    }

    /**
     * 设置留存枚举 每一次 app 在线启动时都要调用 好操作判断
     *
     */
    private void setRetention(){
        //根据激活时间计算留存天数
        long activeDate = getActiveTimestamp();
        // Day difference plus one; for example, a difference of 2 days gives 3.
        int retentionDays = TimeUtils.differentStamp(activeDate, System.currentTimeMillis()) + 1;
        // Writes only when the Retention category for the new day count differs from the stored
        // one, so the stored number can stay behind while the category is unchanged.
        if (Retention.getRetention(retentionDays) == getRetention()) {
            return;
        }
        //把留存天数 写进缓存数据
        SharedPreferencesUtil.putInt(context, "jcext_us", "JC_SPU_USER_RETENTION", retentionDays);
    }

    public Retention getRetention() {
        // A stored 0, meaning nothing has been written yet, is passed to Retention.getRetention as
        // it is.
        return Retention.getRetention(SharedPreferencesUtil.getInt(context, "jcext_us", "JC_SPU_USER_RETENTION", 0));
    }

    /**
     * 自加在线时长
     */
    public void addTotalOnlineTime(int current) {
        // Reads the stored total, adds current, then writes and caches the sum; for example,
        // stored 120 plus 30 gives 150. The unit is whatever callers pass.
        totalOnlineTime = SharedPreferencesUtil.getInt(context, "jcext_appb", "JC_SPU_TOTAL_ONLINE_TIME", 0);
        totalOnlineTime += current;
        SharedPreferencesUtil.putInt(context, "jcext_appb", "JC_SPU_TOTAL_ONLINE_TIME", totalOnlineTime);
    }

    /**
     * Returns the value cached by the last addTotalOnlineTime, or 0 before any call, without
     * reading storage.
     */
    public int getTotalOnlineTime() {
        return totalOnlineTime;
    }

    /**
     * 自加当天在线时长
     */
    public void addTodayTotalOnlineTime(int current) {
        // Same read-add-write as the total, but on the daily key that clearCache zeroes on a new
        // day.
        todayTotalOnlineTime = SharedPreferencesUtil.getInt(context, "jcext_appb", "JC_SPU_TODAY_TOTAL_ONLINE_TIME", 0);
        todayTotalOnlineTime += current;
        SharedPreferencesUtil.putInt(context, "jcext_appb", "JC_SPU_TODAY_TOTAL_ONLINE_TIME", todayTotalOnlineTime);
    }

    public int getTodayTotalOnlineTime() {
        return todayTotalOnlineTime;
    }

    /**
     * Plain ArrayList, iterated in registration order by each lifecycle event below.
     */
    private List<SDKActivityLifecycleCallbacks> jcActivityLifecycleCallbacks = new ArrayList<>();
    /**
     * Static state: the number of started but not yet stopped activities, and whether the app has
     * been counted as in the background.
     */
    private static int stateCount = 0;
    private static boolean isRunInBackground = false;

    /**
     * Each call registers another listener on the Application, and all such listeners update the
     * same static counters.
     */
    public void setApplication(Application application) {
        mApplication = application;

        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // Context switches to the newest Activity, so later getContext callers receive an
                // Activity instead of the Context passed to init.
                context = activity;
                currActivity = activity;
                for (SDKActivityLifecycleCallbacks lifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    lifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // The count is raised before the check. The first start after every activity has
                // stopped finds isRunInBackground true and fires openApp once. The very first
                // start after launch fires nothing, because the flag starts false.
                stateCount ++;
                if (isRunInBackground) {
                    back2App();
                }
                for (SDKActivityLifecycleCallbacks lifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    lifecycleCallbacks.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                context = activity;
                currActivity = activity;
                for (SDKActivityLifecycleCallbacks lifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    lifecycleCallbacks.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                for (SDKActivityLifecycleCallbacks lifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    lifecycleCallbacks.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Reaching 0 means no started activity remains, so the app counts as backgrounded.
                // Moving between two activities keeps the count above 0, because Android starts
                // the next one before it stops the previous one.
                stateCount --;
                if (stateCount == 0) {
                    leaveApp();
                }
                for (SDKActivityLifecycleCallbacks lifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    lifecycleCallbacks.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                for (SDKActivityLifecycleCallbacks lifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    lifecycleCallbacks.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                for (SDKActivityLifecycleCallbacks lifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    lifecycleCallbacks.onActivityDestroyed(activity);
                }
            }

        });
    }

    /**
     * Fires openApp on every SDK lifecycle callback, then clears the flag so the next start does
     * not fire it again.
     */
    private void back2App() {
        SDKContext.getInstance().callSDKLifecycleByOpen();
        isRunInBackground = false;
    }

    /**
     * Fires leaveApp and sets the flag that makes the next onActivityStarted call back2App.
     */
    private void leaveApp() {
        SDKContext.getInstance().callSDKLifecycleByLeave();
        isRunInBackground = true;
    }

    public void registerActivityLifecycleCallbacks(SDKActivityLifecycleCallbacks lifecycleCallbacks) {
        jcActivityLifecycleCallbacks.add(lifecycleCallbacks);
    }


    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubChannel() {
        // The sub-channel comes from the stored key JC_SPU_PLAN_ID, and is an empty string when
        // that key was never written.
        return SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext_us",
                "JC_SPU_PLAN_ID", "");
    }

    /**
     * 初始化用户通用参数
     */
    private void initGlobalCommonParam(){
        // The session id is the lowercase MD5 of appid, channel, the current millis and the
        // process id, so it changes on each init and for each process.
        lifeSessionId = CommonMD5.getLowerMd5(appid + channel + System.currentTimeMillis() + android.os.Process.myPid());
        //绑定服务
        context.bindService(new Intent(context, OnlineExternalService.class), OnlineExternalService.conn, Context.BIND_AUTO_CREATE);

        //延迟500ms毫秒获取ua,经纬度信息和google广告id
        TaskManager.getInstance().run_proxyDelayed(()->{
            try {
                // The delayed task only starts a worker thread, so the user-agent, location and
                // advertising-id lookups run outside the TaskManager callback.
                new Thread(() -> {
                    //获取设备浏览器ua
                    CommonDeviceUtil.getDefaultUserAgent_UI(context);
                    //获取lat,lon经纬度
                    LocationUtils.initLocation(context);

                    //获取google广告id
                    try {
                        String gaid = SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(),
                                "jcext_dev", "JC_SPU_GAID", "");
                        // A non-empty cached id ends the thread early; the user agent and location
                        // have already been fetched by then.
                        if(!TextUtils.isEmpty(gaid)){
                            return;
                        }
                        //通过反射获取google广告id
                        Class aClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                        Class infoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
                        Method getAdInfoMethod = aClass.getMethod("getAdvertisingIdInfo",Context.class);
                        Object infoObj = getAdInfoMethod.invoke(null,context);
                        String id = (String) infoClass.getMethod("getId").invoke(infoObj);
                        CommonDeviceUtil.setGoogleAdId(id);
                    } catch (Exception ex) {
                        //如果异常，改用 AdvertisingIdClient 获取
                        try {
                            AdvertisingIdClient advertisingIdClient = new AdvertisingIdClient();
                            AdvertisingIdClient.AdInfo adInfo = advertisingIdClient.getAdvertisingIdInfo(context);
                            // A null result stores an empty id; an exception on this path is
                            // swallowed and no id is stored.
                            if (adInfo == null){
                                 CommonDeviceUtil.setGoogleAdId("");
                            } else {
                                CommonDeviceUtil.setGoogleAdId(adInfo.getId());
                            }
                        } catch (Exception e) {

                        }
                    }

                }).start();
            } catch (Exception e) {
            }

        }, 500L);

    }
}
