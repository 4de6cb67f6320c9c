/*
 * Maps ad type names to enum constants, each carrying a canonical name and an integer key;
 * getADTypeByName accepts several aliases per type and falls back to Unknown.
 */
package com.elvoria.common.constants;

/**
 * 广告类型
 */
public enum ADType {

    /**
     * Keys do not follow declaration order; Unknown uses key 0.
     */
    Inter("inter", 3), RVideo("rewardvideo", 4), Banner("banner", 2), Splash("splash", 1), Native ("native", 5), NativeBanner("nativebanner", 6), Unknown("unknown", 0);

    private int mTypeKey;
    private String mTypeName;

    ADType(String typeName, int typeKey){
        this.mTypeName = typeName;
        this.mTypeKey = typeKey;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public int getTypeKey() {
        return mTypeKey;
    }

    /**
     * A null argument throws NullPointerException, and matching is exact and case-sensitive, so
     * "Banner" yields Unknown.
     */
    public static ADType getADTypeByName(String adType) {
        ADType type = Unknown;

        if (adType.equals("banner")) {
            type = Banner;
        } else if (adType.equals("splash")) {
            type = Splash;
        } else if (adType.equals("native")) {
            type = Native;
        } else if (adType.equals("inter") || adType.equals("interstitial") || adType.equals("interstitial_video")) {
            // For example "interstitial_video" maps to Inter, whose getTypeName() returns "inter".
            type = Inter;
        } else if (adType.equals("rvideo") || adType.equals("reward_video") || adType.equals("rewardvideo")) {
            type = RVideo;
        } else if (adType.equals("native_banner") || adType.equals("nativebanner")) {
            type = NativeBanner;
        }

        return type;
    }
}
