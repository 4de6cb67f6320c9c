/*
 * Counts ad events for rewarded videos, interstitials and banners, both in this process's memory
 * and persistently in the SharedPreferences file jcext_adb. Each public add method bumps its
 * in-memory field, then a private helper reads the stored count, adds one and writes it back. The
 * public getters read only the stored values, never the fields. Daily counters exist only for
 * rewarded-video and interstitial shows, and SDKContext.clearCache zeroes them when the day
 * changes. Every storage call takes its Context from SDKContext, so SDKContext.init must have run
 * first.
 */
package com.elvoria.common.framework;

import com.elvoria.common.utils.SharedPreferencesUtil;

public class AdBehaviorContext {
    /**
     * These in-memory counts cover this process only; none of the getters below return them.
     */
    private int showRewardVideoCounts = 0;
    private int clickRewardVideoCounts = 0;
    private int playRewardVideoEndCounts = 0;
    private int showInterCounts = 0;
    private int clickInterCounts = 0;
    private int clickBannerCounts = 0;


    /**
     * Lazy-holder singleton: the instance is built the first time InnerSingletonHolder is loaded,
     * which the JVM does once.
     */
    public static AdBehaviorContext getInstance(){
        return InnerSingletonHolder.instance;
    }

    /**
     * Records one rewarded-video show in three places: the in-memory field, today's stored count
     * and the all-time stored count.
     */
    public void addOnlineShowRewardVideoCounts(){
        showRewardVideoCounts++;
        //记录用户当天播放广告的次数
        addTodayShowRewardVideoCounts();
        //记录用户广告总播放次数
        addTotalShowRewardVideoCounts();
    }

    private void addTodayShowRewardVideoCounts(){
        // Read-add-write with default 0: a stored 4 becomes 5, and the first show of a fresh day
        // stores 1.
        int todayCounts = SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_TODAY_SHOW_RVIDEO_COUNTS", 0);
        todayCounts++;
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(),"jcext_adb",
                "JC_SPU_TODAY_SHOW_RVIDEO_COUNTS", todayCounts);
    }

    private void addTotalShowRewardVideoCounts(){
        int totalCounts = SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_SHOW_RVIDEO_COUNTS", 0);
        totalCounts++;
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(),"jcext_adb",
                "JC_SPU_SHOW_RVIDEO_COUNTS", totalCounts);
    }

    /**
     * Returns 0 before the first show of the day, because SDKContext.clearCache resets this key on
     * a new day.
     */
    public int getTodayShowRewardVideoCounts(){
        return SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_TODAY_SHOW_RVIDEO_COUNTS", 0);
    }

    public int getTotalShowRewardVideoCounts(){
        return SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_SHOW_RVIDEO_COUNTS", 0);
    }


    /**
     * Rewarded-video clicks have no daily variant, only the all-time key
     * JC_SPU_CLICK_RVIDEO_COUNTS.
     */
    public void addOnlineClickRewardVideoCounts(){
        clickRewardVideoCounts++;
        //记录用户广告点击总次数
        addTotalClickRewardVideoCounts();
    }

    private void addTotalClickRewardVideoCounts(){
        int totalCounts = SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_CLICK_RVIDEO_COUNTS", 0);
        totalCounts++;
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(),"jcext_adb",
                "JC_SPU_CLICK_RVIDEO_COUNTS", totalCounts);
    }

    public int getTotalClickRewardVideoCounts(){
        return SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_CLICK_RVIDEO_COUNTS", 0);
    }

    /**
     * Counts rewarded videos played to the end, kept apart from shows and stored only as an
     * all-time total.
     */
    public void addOnlinePlayRewardVideoEndCounts(){
        playRewardVideoEndCounts++;
        //记录用户广告播放完成的总次数
        addTotalPlayRewardVideoEndCounts();
    }

    private void addTotalPlayRewardVideoEndCounts(){
        int totalCounts = SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_PLAYEND_RVIDEO_COUNTS", 0);
        totalCounts++;
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(),"jcext_adb",
                "JC_SPU_PLAYEND_RVIDEO_COUNTS", totalCounts);
    }

    public int getTotalPlayRewardVideoEndCounts(){
        return SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_PLAYEND_RVIDEO_COUNTS", 0);
    }


    /**
     * Interstitial shows follow the same flow as rewarded-video shows: memory, today's key and the
     * all-time key, each raised by one.
     */
    public void addOnlineShowInterCounts(){
        showInterCounts++;
        //记录用户当天播放广告的次数
        addTodayShowInterCounts();
        //记录用户广告总播放次数
        addTotalShowInterCounts();
    }

    private void addTodayShowInterCounts(){
        int todayCounts = SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_TODAY_SHOW_INTER_COUNTS", 0);
        todayCounts++;
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(),"jcext_adb",
                "JC_SPU_TODAY_SHOW_INTER_COUNTS", todayCounts);
    }

    private void addTotalShowInterCounts(){
        int totalCounts = SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_SHOW_INTER_COUNTS", 0);
        totalCounts++;
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(),"jcext_adb",
                "JC_SPU_SHOW_INTER_COUNTS", totalCounts);
    }

    public int getTodayShowInterCounts(){
        return SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_TODAY_SHOW_INTER_COUNTS", 0);
    }

    public int getTotalShowInterCounts(){
        return SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_SHOW_INTER_COUNTS", 0);
    }

    /**
     * Only an all-time interstitial click count is kept; there is no daily key for clicks.
     */
    public void addOnlineClickInterCounts(){
        clickInterCounts++;
        //记录用户广告点击总次数
        addTotalClickInterCounts();
    }

    private void addTotalClickInterCounts(){
        int totalCounts = SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_CLICK_INTER_COUNTS", 0);
        totalCounts++;
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(),"jcext_adb",
                "JC_SPU_CLICK_INTER_COUNTS", totalCounts);
    }

    public int getTotalClickInterCounts(){
        return SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_CLICK_INTER_COUNTS", 0);
    }

    /**
     * Banners have click tracking only; no show count or daily count exists for them here.
     */
    public void addOnlineClickBannerCounts(){
        clickBannerCounts++;
        addTotalClickBannerCounts();
    }

    private void addTotalClickBannerCounts(){
        int totalCounts = SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_CLICK_BANNER_COUNTS", 0);
        totalCounts++;
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(),"jcext_adb",
                "JC_SPU_CLICK_BANNER_COUNTS", totalCounts);
    }

    public int getTotalClickBannerCounts(){
        return SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_adb", "JC_SPU_CLICK_BANNER_COUNTS", 0);
    }


    /**
     * Holder class defers building the instance until getInstance first touches it.
     */
    private static class InnerSingletonHolder{
        private static final AdBehaviorContext instance = new AdBehaviorContext();
    }
}
