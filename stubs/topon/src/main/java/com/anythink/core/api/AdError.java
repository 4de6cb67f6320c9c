// Stand-in for the TopOn SDK (com.anythink): plain code written from the project's callers.
package com.anythink.core.api;

/**
 * Why a load or a play failed: the SDK's own code and description, and the ad source's code and
 * message.
 */
public class AdError {

    private final String mCode;
    private final String mDesc;
    private final String mPlatformCode;
    private final String mPlatformMSG;

    public AdError(String code, String desc, String platformCode, String platformMSG) {
        mCode = code;
        mDesc = desc;
        mPlatformCode = platformCode;
        mPlatformMSG = platformMSG;
    }

    public String getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getPlatformCode() {
        return mPlatformCode;
    }

    public String getPlatformMSG() {
        return mPlatformMSG;
    }

    @Override
    public String toString() {
        return "AdError{code=" + mCode + ", desc=" + mDesc + ", platformCode=" + mPlatformCode
                + ", platformMSG=" + mPlatformMSG + "}";
    }
}
