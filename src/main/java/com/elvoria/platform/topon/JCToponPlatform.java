package com.elvoria.platform.topon;

/**
 * The ad networks that a TopOn splash's ext info names by id ("conn_ad_network"), with TopOn's
 * network firm ids.
 */
public enum JCToponPlatform {
    /**
     * Pangle (Toutiao / CSJ).
     */
    Pangle("15"),
    /**
     * Tencent (GDT / Youlianghui).
     */
    Tencent("8");

    private final String mId;

    JCToponPlatform(String id) {
        mId = id;
    }

    /**
     * The network with this id, or null when the id names none of them.
     */
    public static JCToponPlatform getPlatformById(String id) {
        for (JCToponPlatform platform : values()) {
            if (platform.mId.equals(id)) {
                return platform;
            }
        }
        return null;
    }
}
