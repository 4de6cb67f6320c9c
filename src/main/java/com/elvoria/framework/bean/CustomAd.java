package com.elvoria.framework.bean;

import com.elvoria.base.api.JCChannel;
import com.elvoria.common.constants.ADStatus;

/**
 * One configured ad source of an area: the ad's ids and channel from the ad config, and its load
 * status. Sources of an area are chained by priority through next().
 */
public class CustomAd {

    private String adid;
    private JCChannel jcChannel;
    /**
     * Lower is tried first; 999 marks the area's fallback ad.
     */
    private Integer priority;
    private String waterfallId;
    private String extInfo;
    private ADStatus adStatus = ADStatus.FREE;
    /**
     * When the last load started, in milliseconds.
     */
    private long loadTime;
    private CustomAd next;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public JCChannel getJCChannel() {
        return jcChannel;
    }

    public void setJCChannel(JCChannel jcChannel) {
        this.jcChannel = jcChannel;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getWaterfallId() {
        return waterfallId;
    }

    public void setWaterfallId(String waterfallId) {
        this.waterfallId = waterfallId;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public ADStatus getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(ADStatus adStatus) {
        this.adStatus = adStatus;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    /**
     * The next source by priority, or null after the last one.
     */
    public CustomAd next() {
        return next;
    }

    public void setNext(CustomAd next) {
        this.next = next;
    }
}
