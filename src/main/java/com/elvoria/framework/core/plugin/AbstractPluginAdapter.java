/*
 * Base class for per-area ad adapters. It holds the area id, the global ADConfig taken from
 * ADContext at construction, and the result-code constants. Helpers format log lines, build
 * JCADInfo records and pass tracking calls to the router's track service, catching exceptions so
 * tracking failures do not reach the ad flow. Subclasses supply readiness, loading and showing
 * through the abstract methods.
 */
package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.elvoria.base.api.JCChannel;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.router.JCRouter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractPluginAdapter<T> {

    /**
     * 领域id
     */
    String mAreaId;

    /**
     * ADConfig
     */
    ADConfig mADConfig;

    /**
     * Result codes grouped by phase: 1xxxx for load, 2xxxx for readiness, 3xxxx for show, 40001
     * for anything else; they go into JCADInfo's code and into the log's return-code field.
     */
    static final String READY_ENTRANCE = "20000";
    static final String READY_VERIFY_ERROR = "20001";
    static final String READY_TRUE = "20002";

    static final String LOAD_SUCCESS = "10000";
    static final String LOAD_VERIFY_ERROR = "10001";
    static final String LOAD_FAILURE = "10002";

    static final String SHOW_VERIFY_ERROR = "30001";
    static final String SHOW_SUCCESS = "30000";
    static final String SHOW_ERROR = "30002";
    static final String SHOW_ENTRANCE = "30003";

    static final String OTHER = "40001";

    /**
     * 绑定管理
     */
    private static final Map<String, String> adidInWaterfall = new ConcurrentHashMap<>();

    AbstractPluginAdapter(String areaId) {
        mAreaId = areaId;
        mADConfig = ADContext.getInstance().getAdConfig();
    }

    /**
     * @param adid
     * @param waterfallId
     */
    protected void setAdidInWaterfall(String adid, String waterfallId) {
        // The map is static and shared by all adapters; each adid keeps one waterfall id, a later
        // put replaces the earlier one, and getWaterfallIdByAdid gives null for an adid never
        // stored.
        adidInWaterfall.put(adid, waterfallId);
    }

    /**
     * @param adid
     * @return 对应的流量分组
     */
    protected String getWaterfallIdByAdid(String adid) {
        return adidInWaterfall.get(adid);
    }

    /**
     * Null or empty fields print as empty brackets. A line with neither a code nor a message is
     * logged at debug level, and anything carrying a code or message is logged at error level.
     */
    void logAction(String key, String waterfallId, String adid, String channel, String code, String msg) {
        String content = String.format("%s==>当前域[ %s ]-流量分组[ %s ]-广告平台[ %s ]-ADID[ %s ]-返回码[ %s ]-返回信息[ %s ]",
                textEmptyHandle(key),
                textEmptyHandle(mAreaId),
                textEmptyHandle(waterfallId),
                textEmptyHandle(channel),
                textEmptyHandle(adid),
                textEmptyHandle(code),
                textEmptyHandle(msg));
        if (TextUtils.isEmpty(code) && TextUtils.isEmpty(msg)) {
            CommonLogUtil.d("JCExtLog", content);
        } else {
            CommonLogUtil.e("JCExtLog", content);
        }
    }

    /**
     * Every field is passed through textEmptyHandle, so the record never holds null strings;
     * action becomes the record's code and content becomes its message.
     */
    JCADInfo structureADInfo(String action, String content, String channel, String adid, String code, String msg) {
        JCADInfo jcadInfo = new JCADInfo();
        jcadInfo.setAdChannel(textEmptyHandle(channel));
        jcadInfo.setSourceAdid(textEmptyHandle(adid));
        jcadInfo.setAdChannelCode(textEmptyHandle(code));
        jcadInfo.setAdChannelMsg(textEmptyHandle(msg));
        jcadInfo.setAreaId(textEmptyHandle(mAreaId));
        jcadInfo.setCode(textEmptyHandle(action));
        jcadInfo.setMsg(textEmptyHandle(content));
        return jcadInfo;
    }

    private String textEmptyHandle(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    void reportADEvent(String key, JCADInfo jcadInfo) {
        // Track service errors are ignored here without output, while the report helpers below
        // print the stack trace; in both cases the exception does not reach the caller.
        try {
            JCRouter.getInstance().getTrackService().upADEvent(key, jcadInfo);
        } catch (Exception ignored) {

        }
    }

    void reportRequest(String areaId, String channel, String adid, int adType, int interType) {
        try {
            JCRouter.getInstance().getTrackService().reportRequest(areaId, channel, adid, adType, interType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void reportResponse(String areaId, String channel, String adid, String code, String msg, int adType, int interType) {
        try {
            JCRouter.getInstance().getTrackService().reportResponse(areaId, channel, adid, code, msg, adType, interType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void reportShow(String areaId, String channel, String adid, int adType, int interType) {
        try {
            JCRouter.getInstance().getTrackService().reportShow(areaId, channel, adid, adType, interType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void reportClick(String areaId, String channel, String adid, int adType, int interType) {
        try {
            JCRouter.getInstance().getTrackService().reportClick(areaId, channel, adid, adType, interType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void reportClose(String areaId, String channel, String adid, int adType, int interType) {
        try {
            JCRouter.getInstance().getTrackService().reportClose(areaId, channel, adid, adType, interType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * topOn 多次广告加载错误码处理
     *
     * @param channel 广告平台
     * @param code    返回码
     * @return TopOn 返回 2005 时 true , 否则 false.
     */
    boolean handleADLoadingResponse(String channel, String code) {
        // True only when the channel is TopOn and the code is exactly "2005"; code is
        // dereferenced, so it must not be null.
        return JCChannel.CHANNEL_TOPON.isSame(channel) && code.equals("2005");
    }

    public abstract boolean isReady();

    /**
     * 向第三方请求广告
     */
    public abstract boolean loadAD();

    @Deprecated
    public abstract void show(T listener);

    public abstract void show(Activity activity, T listener);

}
