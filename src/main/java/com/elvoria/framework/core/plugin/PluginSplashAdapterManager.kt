/*
 * Shows a splash ad for one area ID by picking a channel-specific plugin adapter and relaying its
 * events. The public show() checks the area ID, then the ADContext channel gate, then asks
 * mADConfig for a Splash. The private show(splash) stores it in mSplash, logs and reports the
 * request, and hands the shared listener to the adapter registered for its channel. Listener
 * callbacks log, report and forward to mSplashListener, and on a show failure move to the next
 * Splash in the chain before giving up.
 */
package com.elvoria.framework.core.plugin

import android.text.TextUtils
import com.elvoria.base.api.JCChannel
import com.elvoria.base.api.adapter.PluginSplashAdapter
import com.elvoria.base.api.callback.ChannelSplashEventListener
import com.elvoria.framework.ADContext
import com.elvoria.framework.bean.CustomAd
import com.elvoria.framework.bean.Splash
import java.util.concurrent.ConcurrentHashMap

/**
 * Each instance holds one splash at a time in mSplash, so a second show() on the same instance
 * replaces the splash that later callbacks report against.
 */
class PluginSplashAdapterManager(areaId: String) : AbstractSplashPluginAdapter(areaId) {
    /**
     * Set by the private show before the adapter is invoked; every listener callback reads it, so
     * a callback arriving before any show(splash) would hit an uninitialized lateinit property.
     */
    private lateinit var mSplash: Splash
    /**
     * One listener object serves every adapter and every fallback, so it identifies the ad through
     * mSplash, not through the pluginSplashAdapter argument.
     */
    private val channelSplashEventListener: ChannelSplashEventListener =
        object : ChannelSplashEventListener {
            override fun sendChannelShowSuccess(pluginSplashAdapter: PluginSplashAdapter?) {
                logAction(
                    "展示开屏成功",
                    null,
                    mSplash.getAdid(),
                    mSplash.jcChannel.channelName,
                    null,
                    null
                )
                reportADEvent(
                    "event_jc_show_splash_success",
                    structureADInfo(
                        SHOW_SUCCESS,
                        "show splash success.",
                        mSplash.jcChannel.channelName,
                        mSplash.getAdid(),
                        null,
                        null
                    )
                )
                mSplashListener?.onSplashShowSuccess()
            }

            override fun sendChannelShowFailure(
                pluginSplashAdapter: PluginSplashAdapter?,
                pCode: String?,
                pErrorMsg: String?
            ) {
                logAction(
                    "展示开屏失败",
                    null,
                    mSplash.getAdid(),
                    mSplash.jcChannel.channelName,
                    pCode,
                    pErrorMsg
                )
                reportADEvent(
                    "event_jc_show_splash_failure",
                    structureADInfo(
                        SHOW_ERROR,
                        "show splash failure",
                        mSplash.jcChannel.channelName,
                        mSplash.getAdid(),
                        pCode,
                        pErrorMsg
                    )
                )
                // Fall back to the next configured splash before reporting failure
                val ad: CustomAd? = mSplash.next()
                // Example: with a chain A then B, A's failure shows B and mSplash becomes B; if B
                // then fails, next() yields null and only B's code and message reach
                // mSplashListener, so A's failure alone is never forwarded.
                if (ad != null) {
                    // The cast assumes next() yields Splash items; any other CustomAd subtype
                    // would throw ClassCastException.
                    show(ad as Splash)
                } else {
                    mSplashListener?.onSplashShowFailure(pCode, pErrorMsg)
                }
                // The failed adapter is finished only after the fallback has been started, on both
                // the fallback and the give-up path.
                if (pluginSplashAdapter != null) {
                    pluginSplashAdapter.finish()
                }
            }

            override fun sendChannelClick(pluginSplashAdapter: PluginSplashAdapter?) {
                logAction(
                    "点击开屏",
                    null,
                    mSplash.getAdid(),
                    mSplash.jcChannel.channelName,
                    null,
                    null
                )
                reportADEvent(
                    "event_jc_click_splash",
                    structureADInfo(
                        OTHER,
                        "click splash",
                        mSplash.jcChannel.channelName,
                        mSplash.getAdid(),
                        null,
                        null
                    )
                )
            }

            override fun sendChannelClose(pluginSplashAdapter: PluginSplashAdapter?) {
                logAction(
                    "关闭开屏",
                    null,
                    mSplash.getAdid(),
                    mSplash.jcChannel.channelName,
                    null,
                    null
                )
                // The adapter is finished before the close event is reported and before
                // mSplashListener hears of it.
                if (pluginSplashAdapter != null) {
                    pluginSplashAdapter.finish()
                }
                reportADEvent(
                    "event_jc_close_splash",
                    structureADInfo(
                        OTHER,
                        "close splash failure",
                        mSplash.jcChannel.channelName,
                        mSplash.getAdid(),
                        null,
                        null
                    )
                )
                mSplashListener?.onSplashClose()
            }
        }

    override fun show() {
        // The checks run as a cascade: empty area ID, then the channel gate, then the
        // configuration lookup; each stops at its own failure message, and the later steps do not
        // run.
        val areaIdEmpty = TextUtils.isEmpty(mAreaId)
        if (areaIdEmpty) {
            logAction(
                "请求Splash被拦截",
                null,
                null,
                null,
                LOAD_VERIFY_ERROR,
                "当前Splash请求域ID为空"
            )
            mSplashListener?.onSplashShowFailure(LOAD_FAILURE, "当前Splash请求域ID为空")
        }
        if (!areaIdEmpty) {
            val channelBlock: Boolean = !ADContext.getInstance().checkChannelCanDoWork()
            if (channelBlock) {
                logAction(
                    "请求Splash被拦截",
                    null,
                    null,
                    null,
                    LOAD_VERIFY_ERROR,
                    "请求Splash被拦截by( s | w | p )"
                )
                mSplashListener?.onSplashShowFailure(LOAD_FAILURE, "请求Splash被拦截by( s | w | p )")
            }
            if (!channelBlock) {
                // The Splash returned here is the head of the chain that sendChannelShowFailure
                // walks with next().
                val splash: Splash? = mADConfig.getSplashByAreaIdWithPriority(mAreaId)
                if (splash != null) {
                    show(splash)
                } else {
                    logAction(
                        "请求Splash被拦截",
                        null,
                        null,
                        null,
                        LOAD_VERIFY_ERROR,
                        "请检查后台是否已配置第三方广告平台参数和优先级"
                    )
                    mSplashListener?.onSplashShowFailure(
                        LOAD_FAILURE,
                        "请检查后台是否已配置第三方广告平台参数和优先级"
                    )
                }
            }
        }
    }

    private fun show(splash: Splash) {
        // Stored first so the log and report below, and every later listener callback, describe
        // this splash.
        mSplash = splash
        // A missing adapter for the channel fails straight to mSplashListener without trying
        // next(), unlike a failure reported by an adapter.
        val pluginSplashAdapter: PluginSplashAdapter? = splashAdapterMap[splash.jcChannel]
        if (pluginSplashAdapter != null) {
            logAction(
                "请求开屏",
                null,
                mSplash.getAdid(),
                mSplash.jcChannel.channelName,
                null,
                null
            )
            reportADEvent(
                "event_jc_request_splash",
                structureADInfo(
                    null,
                    null,
                    mSplash.jcChannel.channelName,
                    mSplash.getAdid(),
                    null,
                    null
                )
            )
            pluginSplashAdapter.showSplash(
                splash.getAdid(),
                splash.getExtInfo(),
                channelSplashEventListener
            )
        } else {
            logAction(
                "请求Splash被拦截",
                null,
                splash.getAdid(),
                splash.jcChannel.channelName,
                LOAD_VERIFY_ERROR,
                "未加载到第三方Splash适配器"
            )
            mSplashListener?.onSplashShowFailure(LOAD_FAILURE, "未加载到第三方Splash适配器")
        }
    }

    companion object {
        /**
         * Shared by every instance and keyed by channel; it is typed as a read-only Map, so this
         * class only reads it, and the concurrent map allows registration and lookup from
         * different threads.
         */
        val splashAdapterMap: Map<JCChannel, PluginSplashAdapter> = ConcurrentHashMap()
    }
}
