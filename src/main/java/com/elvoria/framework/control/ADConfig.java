package com.elvoria.framework.control;

import android.text.TextUtils;

import com.elvoria.base.api.JCChannel;
import com.elvoria.common.Const;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.framework.bean.Banner;
import com.elvoria.framework.bean.CustomAd;
import com.elvoria.framework.bean.Inter;
import com.elvoria.framework.bean.NativeAd;
import com.elvoria.framework.bean.RewardVideo;
import com.elvoria.framework.bean.Splash;
import com.elvoria.framework.utils.SortUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad config of the app, parsed from the server's JSON:
 * <pre>
 * {"status": 1,
 *  "channels": {"topon": {"appid": "...", "appkey": "..."}},
 *  "areas": [{"areaid": "area_inter", "adtype": "inter", "poolsize": 2, "extinfo": {...}, "next": "",
 *             "ads": [{"adid": "...", "channel": "topon", "priority": 1, "waterfallid": "...",
 *                      "extinfo": {...}, "adtype": "native"}]}]}
 * </pre>
 * An ad without extinfo takes its area's; "adtype" on an ad is read in banner areas only (its
 * Banner, Native or NativeBanner source), otherwise the area's type is used. Priority 999 marks
 * the area's fallback ("last") ad, which is kept out of the priority chain.
 */
public class ADConfig {

    private static final String TAG = "JCExtLog";

    /**
     * Priority of an area's fallback ad.
     */
    public static final int LAST_PRIORITY = 999;

    private final boolean switchOn;
    private final Map<String, JSONObject> channels = new LinkedHashMap<>();
    private final Map<String, Area> areas = new LinkedHashMap<>();

    private static class Area {
        ADType adType;
        int poolSize;
        String next;
        /**
         * Sorted by priority and chained with next(); the fallback ad is not in it.
         */
        List<CustomAd> ads = new ArrayList<>();
        CustomAd last;
    }

    public ADConfig(String json) throws JSONException {
        JSONObject config = new JSONObject(json);
        switchOn = config.optInt("status", Const.STATUS.OFF) == Const.STATUS.ON;

        JSONObject channelsObject = config.optJSONObject("channels");
        if (channelsObject != null) {
            Iterator<String> names = channelsObject.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject channel = channelsObject.optJSONObject(name);
                if (channel != null) {
                    channels.put(name, channel);
                }
            }
        }

        JSONArray areasArray = config.optJSONArray("areas");
        for (int i = 0; areasArray != null && i < areasArray.length(); i++) {
            JSONObject areaObject = areasArray.optJSONObject(i);
            if (areaObject == null || TextUtils.isEmpty(areaObject.optString("areaid"))) {
                continue;
            }
            Area area = new Area();
            area.adType = ADType.getADTypeByName(areaObject.optString("adtype"));
            area.poolSize = areaObject.optInt("poolsize", 1);
            area.next = areaObject.optString("next");
            String areaExtInfo = extInfoOf(areaObject);

            JSONArray adsArray = areaObject.optJSONArray("ads");
            for (int j = 0; adsArray != null && j < adsArray.length(); j++) {
                JSONObject adObject = adsArray.optJSONObject(j);
                CustomAd ad = adObject == null ? null : createAd(area.adType, adObject);
                if (ad == null) {
                    continue;
                }
                ad.setAdid(adObject.optString("adid"));
                ad.setPriority(adObject.optInt("priority"));
                ad.setWaterfallId(adObject.optString("waterfallid"));
                String extInfo = extInfoOf(adObject);
                ad.setExtInfo(TextUtils.isEmpty(extInfo) ? areaExtInfo : extInfo);

                JCChannel channel = JCChannel.getChannel(adObject.optString("channel"));
                if (channel == null) {
                    CommonLogUtil.e(TAG, "ad config: unknown channel [" + adObject.optString("channel")
                            + "] of adid [" + ad.getAdid() + "] in area [" + areaObject.optString("areaid") + "]");
                    continue;
                }
                ad.setJCChannel(channel);

                if (ad.getPriority().intValue() == LAST_PRIORITY) {
                    area.last = ad;
                } else {
                    area.ads.add(ad);
                }
            }
            SortUtil.linkCustomAd(area.ads);
            areas.put(areaObject.optString("areaid"), area);
        }
    }

    /**
     * An extinfo given as a JSON object is kept as its text.
     */
    private static String extInfoOf(JSONObject object) {
        JSONObject extObject = object.optJSONObject("extinfo");
        return extObject != null ? extObject.toString() : object.optString("extinfo");
    }

    private static CustomAd createAd(ADType areaType, JSONObject adObject) {
        switch (areaType) {
            case Inter:
                return new Inter();
            case RVideo:
                return new RewardVideo();
            case Native:
                return new NativeAd();
            case Splash:
                return new Splash();
            case Banner:
            case NativeBanner:
                Banner banner = new Banner();
                String adType = adObject.optString("adtype");
                banner.setAdType(TextUtils.isEmpty(adType) ? areaType : ADType.getADTypeByName(adType));
                return banner;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- config

    /**
     * The ad switch of the config ("status" 1).
     */
    public boolean isSwitchOn() {
        return switchOn;
    }

    public Set<String> getChannelNames() {
        return channels.keySet();
    }

    public String getChannelAppId(String channelName) {
        JSONObject channel = channels.get(channelName);
        return channel == null ? null : channel.optString("appid");
    }

    public String getChannelAppKey(String channelName) {
        JSONObject channel = channels.get(channelName);
        return channel == null ? null : channel.optString("appkey");
    }

    public List<String> getAreaIdsByADType(ADType adType) {
        List<String> areaIds = new ArrayList<>();
        for (Map.Entry<String, Area> entry : areas.entrySet()) {
            if (entry.getValue().adType == adType) {
                areaIds.add(entry.getKey());
            }
        }
        return areaIds;
    }

    /**
     * The area to show after an ad of this area closes, or null.
     */
    public String getNextAreaIdByAreaId(String areaId) {
        Area area = areas.get(areaId);
        return area == null || TextUtils.isEmpty(area.next) ? null : area.next;
    }

    /**
     * Never null: an unknown area gives ADType.Unknown.
     */
    public ADType getAreaADTypeByAreaId(String areaId) {
        Area area = areas.get(areaId);
        return area == null ? ADType.Unknown : area.adType;
    }

    // ---------------------------------------------------------------- selection

    /**
     * Head of the area's priority chain, if the area holds ads of that class.
     */
    private <T extends CustomAd> T getHeadByAreaId(String areaId, Class<T> cls) {
        Area area = areas.get(areaId);
        if (area == null || area.ads.isEmpty() || !cls.isInstance(area.ads.get(0))) {
            return null;
        }
        return cls.cast(area.ads.get(0));
    }

    /**
     * The ad with this adid in the area, the fallback ad included.
     */
    private <T extends CustomAd> T getByAreaIdAndAdid(String areaId, String adid, Class<T> cls) {
        Area area = areas.get(areaId);
        if (area == null || adid == null) {
            return null;
        }
        for (CustomAd ad : area.ads) {
            if (adid.equals(ad.getAdid()) && cls.isInstance(ad)) {
                return cls.cast(ad);
            }
        }
        return area.last != null && adid.equals(area.last.getAdid()) && cls.isInstance(area.last)
                ? cls.cast(area.last) : null;
    }

    private <T extends CustomAd> T getLastByAreaId(String areaId, Class<T> cls) {
        Area area = areas.get(areaId);
        return area != null && cls.isInstance(area.last) ? cls.cast(area.last) : null;
    }

    /**
     * A load that started longer ago than the effective time is taken as lost.
     */
    private static boolean isLoadingInTime(CustomAd ad, long now) {
        return ad.getAdStatus() == ADStatus.LOADING && now - ad.getLoadTime() <= Const.ADSOURCE_EFFECTIVE_TIME;
    }

    /**
     * The first ad by priority that is FREE or whose load is out of time. Null when the area has
     * no such ads at all; when every one is busy, a stand-in ad with status ERROR.
     */
    private <T extends CustomAd> T getWithTimeAndFree(String areaId, Class<T> cls, T busy) {
        T head = getHeadByAreaId(areaId, cls);
        if (head == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (CustomAd ad = head; ad != null; ad = ad.next()) {
            if (ad.getAdStatus() == ADStatus.FREE
                    || (ad.getAdStatus() == ADStatus.LOADING && !isLoadingInTime(ad, now))) {
                return cls.cast(ad);
            }
        }
        busy.setAdStatus(ADStatus.ERROR);
        return busy;
    }

    /**
     * Ads of the area's chain whose load is running and in time (the fallback ad not counted).
     */
    private int getLoadingCount(String areaId) {
        Area area = areas.get(areaId);
        if (area == null) {
            return 0;
        }
        long now = System.currentTimeMillis();
        int count = 0;
        for (CustomAd ad : area.ads) {
            if (isLoadingInTime(ad, now)) {
                count++;
            }
        }
        return count;
    }

    private int getPoolSize(String areaId) {
        Area area = areas.get(areaId);
        return area == null ? 0 : area.poolSize;
    }

    public Banner getBannerByAreaIdWithPriority(String areaId) {
        return getHeadByAreaId(areaId, Banner.class);
    }

    public Banner getBannerByAreaIdAndAdid(String areaId, String adid) {
        return getByAreaIdAndAdid(areaId, adid, Banner.class);
    }

    public NativeAd getNativeAdByAreaIdWithPriority(String areaId) {
        return getHeadByAreaId(areaId, NativeAd.class);
    }

    public Splash getSplashByAreaIdWithPriority(String areaId) {
        return getHeadByAreaId(areaId, Splash.class);
    }

    public Inter getInterByAreaIdWithTimeAndFree(String areaId) {
        return getWithTimeAndFree(areaId, Inter.class, new Inter());
    }

    public Inter getInterByAreaIdAndAdid(String areaId, String adid) {
        return getByAreaIdAndAdid(areaId, adid, Inter.class);
    }

    public Inter getLastInterByAreaId(String areaId) {
        return getLastByAreaId(areaId, Inter.class);
    }

    public int getLoadingInterByAreaId(String areaId) {
        return getLoadingCount(areaId);
    }

    public int getInterPoolSizeByAreaId(String areaId) {
        return getPoolSize(areaId);
    }

    public RewardVideo getRewardVideoByAreaIdWithTimeAndFree(String areaId) {
        return getWithTimeAndFree(areaId, RewardVideo.class, new RewardVideo());
    }

    public RewardVideo getRewardVideoByAreaIdAndAdid(String areaId, String adid) {
        return getByAreaIdAndAdid(areaId, adid, RewardVideo.class);
    }

    public RewardVideo getLastRewardVideoByAreaId(String areaId) {
        return getLastByAreaId(areaId, RewardVideo.class);
    }

    public int getLoadingRewardVideoByAreaId(String areaId) {
        return getLoadingCount(areaId);
    }

    public int getRewardVideoPoolSizeByAreaId(String areaId) {
        return getPoolSize(areaId);
    }
}
