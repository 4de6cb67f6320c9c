/*
 * Holds the SDK's shared constants, grouped by area into nested classes: switches and names,
 * network and status codes, timing values, symbols, API reply keys and endpoints, stored-value key
 * names, a default key and timeout, and a plugin method name. No class here has state or
 * behaviour. Release and debug endpoints sit side by side as separate constants.
 */
package com.elvoria.common;

/**
 * Every field is a static final primitive or String literal, so Java inlines it as a compile-time
 * constant into each class that reads it; a changed value reaches only callers that are
 * recompiled.
 */
@SuppressWarnings("all")
public class Const {

    /** Debug Switch */
    public static final boolean DEBUG = false;

    /** SDK版本号 */
    public static final String SDK_VERSION_NAME = "2.1.2";

    /** 日志出口 */
    public static final String LOGGER_TAG = "JCExtLog";

    /** SPU资源名 */
    public static final String SOURCE_DATA = "mpexternal.dat";

    /** 资源名前缀 */
    public static final String RESOURCE_HEAD = "jcext";
    /** 用户相关 */
    public static final String RESOURCE_HEAD_USER = "jcext_us";
    /** 设备相关 */
    public static final String RESOURCE_HEAD_DEVICE = "jcext_dev";
    /** 广告 */
    public static final String RESOURCE_HEAD_ADBEHAVIOR = "jcext_adb";
    /** 应用 */
    public static final String RESOURCE_HEAD_APPBEHAVIOR = "jcext_appb";
    /** 转化 */
    public static final String RESOURCE_HEAD_CALLBACK = "jcext_cb";
    /** 升级 */
    public static final String RESOURCE_HEAD_CHECK_UPDATE = "jcext_cu";
    /** 瀑布流 **/
    public static final String RESOURCE_HEAD_WATERFALL = "jcext_waterfall";

    /** 网络类型 */
    public static final int NET_TYPE_UNKNOW = 1;
    /**
     * The network type codes are not consecutive: 1 to 4 cover unknown, 2G, 3G and 4G, then Wi-Fi
     * jumps to 9, so a mapping must not assume a dense range.
     */
    public static final int NET_TYPE_2G = 2;
    public static final int NET_TYPE_3G = 3;
    public static final int NET_TYPE_4G = 4;
    public static final int NET_TYPE_WIFI = 9;

    /** 开关状态 */
    public static class STATUS {
        /**
         * OFF is 0 and ON is 1, so a switch held as an int can be compared directly with these
         * values.
         */
        public static final int OFF = 0;
        public static final int ON = 1;
    }

    /** PING超时时间 */
    public static final int PING_TIMEOUT = 3000;
    /** 每次ping次数 */
    public static final int PING_COUNT = 3;

    /** 转化配置文件-离线模式 */
    public static final String CALLBACK_DATA = "convCB.json";

    /** 广告源有效时长，默认30秒(毫秒) */
    public static final int ADSOURCE_EFFECTIVE_TIME = 30000;

    /** 符号 */
    public static class SYMBOL {
        /**
         * These are separator strings. OR is a literal pipe, which String.split treats as regex
         * alternation, so it must be escaped when used as a split pattern.
         */
        public static final String COMMA = ",";
        public static final String SEMICOLON = ";";
        public static final String AND = "&";
        public static final String OR = "|";
        public static final String HORIZONTAL = "-";
    }

    /** API */
    public static class API {
        /** 接口返回的json */
        public static final String JSON_STATUS = "code";
        /**
         * These are the field names of an API JSON reply: "code" carries the status to compare
         * with JSON_RESPONSE_STATUS_SUCCESS (0), "msg" the message and "data" the payload.
         */
        public static final String JSON_MSG = "msg";
        public static final String JSON_DATA = "data";

        /** 接口返回的状态 */
        public static final int JSON_RESPONSE_STATUS_SUCCESS = 0;
        /** 版本号 */
        public static final String APPSTR_APIVERSION = "1.0";
        /** 文件 */
        public static final String URL_LOCAL_ASSETS = "file:///android_asset/";
        /** 发布地址 */
        public static final String URL_CALLBACK_TRACKING = "https://api.adsdk.example/v4/scheme/tracking";
        /** 发布地址 */
        public static final String URL_CALLBACK_CONFIG = "https://api.adsdk.example/v4/scheme/callbackconfig";
        /** 发布地址 */
        public static final String URL_CHECK_UPDATE = "https://api.adsdk.example/v1/scheme/cv";
        /** 检测更新下载包接口发布地址 */
        public static final String URL_UPDATE_DOWNLOAD = "https://api.adsdk.example/v1/scheme/cv/apksource";
        /** 发布地址 */
        public static final String URL_INAPP_STRATEGY = "https://api.adsdk.example/v4/scheme/iastrategy";
        /** 激活接口正式地址 */
        public static final String URL_USER_ACTIVE = "https://api.adsdk.example/v1/scheme/ui";
        /** 正式广告配置 **/
        public static final String URL_AD_CONFIG = "https://api.adsdk.example/v5/scheme/adconfig";

        /** 发布归因接口 */
        public static final String URL_ATTRIBUTE = "https://api.adsdk.example/v4/scheme/attribution";

        /** 统计上报接口 */
        public static final String URL_TRACK_STAT = "http://stat.adsdk.example/analytics";
        /** 瀑布流正式地址 **/
        public static final String URL_WATERFALL = "https://api.adsdk.example/v5/scheme/waterfall";

        /** 以下为测试地址 **/

        /** 激活接口地址 */
        public static final String DEBUG_URL_USER_ACTIVE = "http://203.0.113.10:8080/v1/scheme/ui";
        /** Url for ad config **/
        public static final String DEBUG_URL_AD_CONFIG = "http://203.0.113.10:8080/v5/scheme/adconfig";

        /** 转化统计 */
        public static final String DEBUG_URL_CALLBACK_TRACKING = "http://203.0.113.10:8080/v4/scheme/tracking";
        /** 转化配置 */
        public static final String DEBUG_URL_CALLBACK_CONFIG = "http://203.0.113.10:8080/v4/scheme/callbackconfig";
        /** 检测更新接口地址 */
        public static final String DEBUG_URL_CHECK_UPDATE = "http://203.0.113.10:8080/v1/scheme/cv";
        /** 检测更新下载包接口地址 */
        public static final String DEBUG_URL_UPDATE_DOWNLOAD = "http://203.0.113.10:8080/v1/scheme/cv/apksource";
        /** 内购策略*/
        public static final String DEBUG_URL_INAPP_STRATEGY = "http://203.0.113.10:8080/v4/scheme/iastrategy";

        /** 测试归因接口 */
        public static final String DEBUG_URL_ATTRIBUTE = "http://203.0.113.10:8080/v4/scheme/attribution";
        /** 瀑布流测试地址 **/
        public static final String DEBUG_URL_WATERFALL = "http://203.0.113.10:8080/v5/scheme/waterfall";
    }

    /** SPU KEY */
    public static class SPUKEY {
        /**
         * Each stored-value key string equals its own constant name, so a stored entry can be
         * traced back by searching for that name.
         */
        public static final String JC_SPU_APP_STRATEGY = "JC_SPU_APP_STRATEGY";
        public static final String JC_SPU_AD_CONFIG = "JC_SPU_AD_CONFIG";
    }

    public static class SPUKEY_USER {
        public static final String JC_SPU_USER_ID = "JC_SPU_USER_ID";
        public static final String JC_SPU_REYUN_USER_ID = "JC_SPU_REYUN_USER_ID";
        public static final String JC_SPU_ADVERTISER_ID = "JC_SPU_ADVERTISER_ID";
        public static final String JC_SPU_ADVERTISER_NAME = "JC_SPU_ADVERTISER_NAME";
        public static final String JC_SPU_PLAN_ID = "JC_SPU_PLAN_ID";
        public static final String JC_SPU_USER_RETENTION = "JC_SPU_USER_RETENTION";
    }

    public static class SPUKEY_DEVICE {
        public static final String JC_SPU_USERAGENT = "JC_SPU_USERAGENT";
        public static final String JC_SPU_GAID = "JC_SPU_GAID";
    }

    public static class SPUKEY_CALLBACK {
        public static final String JC_SPU_CALLBACK_CONFIG = "JC_SPU_CALLBACK_CONFIG";
        public static final String JC_SPU_CALLBACK_EVENT_INIT_FLAG = "JC_SPU_CALLBACK_EVENT_INIT_FLAG";
        public static final String JC_SPU_CALLBACK_LOST_FLAG = "JC_SPU_CALLBACK_LOST_FLAG";
        public static final String JC_SPU_TARGET_CALLBACK = "JC_SPU_TARGET_CALLBACK";
    }

    public static class SPUKEY_UPDATE {
        public static final String JC_SPU_CHECK_UPDATE_CONFIG = "JC_SPU_CHECK_UPDATE_CONFIG";
        public static final String JC_SPU_CHECK_UPDATE_TIME = "JC_SPU_CHECK_UPDATE_TIME";
        public static final String JC_SPU_CHECK_UPDATE_TIPS_NUMS = "JC_SPU_CHECK_UPDATE_TIPS_NUMS";
        public static final String JC_SPU_CHECK_UPDATE_TIPS_DAY = "JC_SPU_CHECK_UPDATE_TIPS_DAY";
    }

    /**
     * Lifetime app totals sit next to TODAY_ counters and a cached date key, so whole-life and
     * per-day values are kept under separate keys.
     */
    public static class SPUKEY_APP_BEHAVIOR {
        public static final String JC_SPU_START_COUNTS = "JC_SPU_START_COUNTS";
        public static final String JC_SPU_TOTAL_ONLINE_TIME = "JC_SPU_TOTAL_ONLINE_TIME";
        public static final String JC_SPU_ACTIVE_DATE = "JC_SPU_ACTIVE_DATE";

        public static final String JC_SPU_CACHE_TODAY_DATE = "JC_SPU_CACHE_TODAY_DATE";
        public static final String JC_SPU_TODAY_START_COUNTS = "JC_SPU_TODAY_START_COUNTS";
        public static final String JC_SPU_TODAY_TOTAL_ONLINE_TIME = "JC_SPU_TODAY_TOTAL_ONLINE_TIME";
    }

    /**
     * Of the ad counters, only interstitial shows and reward video shows also have TODAY_ keys;
     * clicks and play-ends have lifetime keys only.
     */
    public static class SPUKEY_AD_BEHAVIOR {
        public static final String JC_SPU_CLICK_BANNER_COUNTS = "JC_SPU_CLICK_BANNER_COUNTS";
        public static final String JC_SPU_SHOW_RVIDEO_COUNTS = "JC_SPU_SHOW_RVIDEO_COUNTS";
        public static final String JC_SPU_CLICK_RVIDEO_COUNTS = "JC_SPU_CLICK_RVIDEO_COUNTS";
        public static final String JC_SPU_PLAYEND_RVIDEO_COUNTS = "JC_SPU_PLAYEND_RVIDEO_COUNTS";
        public static final String JC_SPU_SHOW_INTER_COUNTS = "JC_SPU_SHOW_INTER_COUNTS";
        public static final String JC_SPU_CLICK_INTER_COUNTS = "JC_SPU_CLICK_INTER_COUNTS";

        public static final String JC_SPU_TODAY_SHOW_INTER_COUNTS = "JC_SPU_TODAY_SHOW_INTER_COUNTS";

        public static final String JC_SPU_TODAY_SHOW_RVIDEO_COUNTS = "JC_SPU_TODAY_SHOW_RVIDEO_COUNTS";
    }

    public static class SPUKEY_WATERFALL {
        public static final String JC_SPU_WATERFALL = "JC_SPU_WATERFALL";
    }

    /** CONFIG */
    public static class DEFAULT_SDK_KEY {
        /** AES密钥 */
        public static final String AES_KEY = "AES_KEY_16_CHARS";

        /**
         * Held as a long, unlike the int durations above; 7200000 is 2 × 3,600,000, which is two
         * hours if read as milliseconds like ADSOURCE_EFFECTIVE_TIME.
         */
        public static final long APPSTRATEGY_DEFAULT_OUTTIME = 7200000;
    }

    public static class PLUGIN {
        /**
         * The method name is kept as text, so any lookup by this value needs an exact,
         * case-sensitive match, and renaming the method does not update it.
         */
        public static final String PLUGIN_ADAPTER_INIT_METHOD_NAME = "initSDK";
    }
}
