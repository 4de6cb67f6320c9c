/*
 * Plain mutable holder with no logic, made of seven string fields, each with a getter and a
 * setter. Every field stays null until its setter is called, and setting one field never changes
 * another, so a partly filled event keeps nulls in the rest.
 */
package com.elvoria.gameadapter.api;

/**
 * One ad event as tracking reports it: the area, the channel and source adid, the SDK's result
 * code and message, and the channel's own code and message.
 */
public class JCADInfo {

    private String areaId;
    private String adChannel;
    private String sourceAdid;
    /**
     * The SDK's own code and message, kept separate from the channel's pair below, so both can be
     * reported for one event.
     */
    private String code;
    private String msg;
    private String adChannelCode;
    private String adChannelMsg;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAdChannel() {
        return adChannel;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = adChannel;
    }

    public String getSourceAdid() {
        return sourceAdid;
    }

    public void setSourceAdid(String sourceAdid) {
        this.sourceAdid = sourceAdid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAdChannelCode() {
        return adChannelCode;
    }

    public void setAdChannelCode(String adChannelCode) {
        this.adChannelCode = adChannelCode;
    }

    public String getAdChannelMsg() {
        return adChannelMsg;
    }

    public void setAdChannelMsg(String adChannelMsg) {
        this.adChannelMsg = adChannelMsg;
    }
}
