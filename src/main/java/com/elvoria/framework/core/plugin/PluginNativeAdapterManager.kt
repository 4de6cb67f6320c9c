/*
 * Loads, renders, shows and destroys native ads for one area id, working through per-channel
 * plugin adapters. loadFixedSizeNativeAd validates the request, picks the priority plan from the
 * ad config and writes the requested size into it, then loadNativeAd asks that channel's adapter
 * for an agent, falling through the plan chain on each failure. A successful load stores the agent
 * in the shared companion cache under the area id, and render, show, isReady and destroy all read
 * it back from there. The expected call order is load, then render, which attaches the event
 * listener, then show.
 */
package com.elvoria.framework.core.plugin

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.elvoria.base.api.JCChannel
import com.elvoria.base.api.adapter.PluginNativeAdapter
import com.elvoria.base.api.agent.PluginNativeAgent
import com.elvoria.base.api.callback.ChannelNativeEventListener
import com.elvoria.base.api.callback.ChannelNativeLoadListener
import com.elvoria.common.constants.ADStatus
import com.elvoria.common.task.SDKTask
import com.elvoria.common.utils.MapCacher
import com.elvoria.framework.ADContext
import com.elvoria.framework.bean.NativeAd
import com.elvoria.gameadapter.listener.JCNativeListener

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance serves one area id: every cache read, write and removal is keyed on mAreaId, which
 * this class inherits from AbstractNativePluginAdapter.
 */
class PluginNativeAdapterManager(pAreaId: String?, listener: JCNativeListener?) :
    AbstractNativePluginAdapter(pAreaId, listener) {
    companion object {
        /**
         * Shared by every instance and keyed by channel; loadNativeAd blocks a plan whose channel
         * has no entry here, so adapters must be registered before any load.
         */
        val nativeAdapterMap: MutableMap<JCChannel, PluginNativeAdapter> = ConcurrentHashMap()
        /**
         * Shared across instances and keyed by area id, so two managers with the same area id see
         * and remove the same cached agent.
         */
        val nativeAgentMapCacher = MapCacher<PluginNativeAgent<*>>()
    }

    /**
     * Created lazily on the first show, reused by later shows and detached and cleared only by
     * destroyNative.
     */
    private var mNativeContainer: FrameLayout? = null
    /**
     * Checks run in order: area id, channel work state, config, then plan. A failed check only
     * calls logAction with LOAD_VERIFY_ERROR and calls no listener method here. With width 320 and
     * height 50, the plan's extInfo becomes {"width":320,"height":50}.
     */
    override fun loadFixedSizeNativeAd(width: Int, height: Int) {
        val isAreaEmpty = TextUtils.isEmpty(mAreaId)
        if (isAreaEmpty) {
            logAction(
                "请求NativeAd被拦截",
                null,
                null,
                null,
                LOAD_VERIFY_ERROR,
                "当前NativeAd请求域ID为空"
            )
        }
        if (!isAreaEmpty) {
            // checkChannelCanDoWork returns true when loading is allowed, so the negation makes
            // channelBlock true when the context refuses work.
            val channelBlock = !ADContext.getInstance().checkChannelCanDoWork()
            if (channelBlock) {
                logAction(
                    "请求NativeAd被拦截",
                    null,
                    null,
                    null,
                    LOAD_VERIFY_ERROR,
                    "请求NativeAd被拦截by( s | w | p )"
                )
            }
            if (!channelBlock) {
                if (mADConfig != null) {
                    // The returned plan heads a chain walked through next() when a load fails.
                    val nativePlan = mADConfig.getNativeAdByAreaIdWithPriority(mAreaId)
                    if (nativePlan != null) {
                        try {
                            val ext = JSONObject()
                            ext.put("width", width)
                            ext.put("height", height)
                            // Only the head plan gets extInfo here; the request-failure path
                            // copies it onto each following plan.
                            nativePlan.extInfo = ext.toString()
                            loadNativeAd(nativePlan)
                        } catch (e: JSONException) {
                            logAction(
                                "请求NativeAd被拦截",
                                null,
                                null,
                                null,
                                LOAD_VERIFY_ERROR,
                                "构造Native广告参数失败"
                            )
                        }
                    } else {
                        logAction(
                            "请求NativeAd被拦截",
                            null,
                            null,
                            null,
                            LOAD_VERIFY_ERROR,
                            "请检查后台是否已配置第三方广告平台参数和优先级"
                        )
                    }
                } else {
                    logAction(
                        "请求NativeAd被拦截",
                        null,
                        null,
                        null,
                        LOAD_VERIFY_ERROR,
                        "请检查网络，广告配置参数为空"
                    )
                }
            }
        }
    }


    /**
     * One listener is shared by every agent this manager renders. render attaches it, so show,
     * click and close events reach mNativeAdListener only for agents that went through render.
     */
    private val channelNativeEventListener = object : ChannelNativeEventListener {
        override fun sendChannelShowSuccess(pluginNativeAgent: PluginNativeAgent<*>?) {
            logAction(
                "展示NativeAd成功",
                null,
                pluginNativeAgent?.adid,
                pluginNativeAgent?.jcChannel?.channelName,
                null,
                null
            )
            // A successful show calls expiry on the area's cache entry, while a failed show
            // removes the entry outright.
            nativeAgentMapCacher.expiry(mAreaId)
            reportADEvent(
                "event_jc_show_native_success",
                structureADInfo(
                    SHOW_SUCCESS,
                    "Show nativeAd success.",
                    pluginNativeAgent?.jcChannel?.channelName,
                    pluginNativeAgent?.adid,
                    null,
                    null
                )
            )
            mNativeAdListener?.onShowNativeSuccess()
        }

        override fun sendChannelShowFailure(
            pluginNativeAgent: PluginNativeAgent<*>?,
            pCode: String?,
            pErrorMsg: String?
        ) {
            logAction(
                "展示NativeAd失败",
                null,
                pluginNativeAgent?.adid,
                pluginNativeAgent?.jcChannel?.channelName,
                pCode,
                pErrorMsg
            )
            // The failed agent is destroyed and uncached, so a later render reports 50001 until a
            // new load succeeds.
            pluginNativeAgent?.destroy()
            nativeAgentMapCacher.remove(mAreaId)
            reportADEvent(
                "event_jc_show_native_failure",
                structureADInfo(
                    SHOW_ERROR,
                    "Show nativeAd failure.",
                    pluginNativeAgent?.jcChannel?.channelName,
                    pluginNativeAgent?.adid,
                    pCode,
                    pErrorMsg
                )
            )
            mNativeAdListener?.onShowNativeFailure(pCode, pErrorMsg)
        }

        // Video start, video end and reward callbacks are ignored for native ads.
        override fun sendChannelVideoStart(pluginNativeAgent: PluginNativeAgent<*>?) {

        }

        override fun sendChannelVideoEnd(pluginNativeAgent: PluginNativeAgent<*>?) {

        }

        // isClosed is not read, and closing neither destroys nor uncaches the agent; only destroy
        // and destroyNative do that.
        override fun sendChannelClosed(pluginNativeAgent: PluginNativeAgent<*>?, isClosed: Boolean) {
            logAction(
                "关闭NativeAd",
                null,
                pluginNativeAgent?.adid,
                pluginNativeAgent?.jcChannel?.channelName,
                null,
                null
            )
            reportADEvent(
                "event_jc_close_native",
                structureADInfo(
                    OTHER,
                    "Close nativeAd.",
                    pluginNativeAgent?.jcChannel?.channelName,
                    pluginNativeAgent?.adid,
                    null,
                    null
                )
            )
            mNativeAdListener?.onNativeClose()
        }

        override fun sendChannelReward(pluginNativeAgent: PluginNativeAgent<*>?) {
        }

        override fun sendChannelClicked(pluginNativeAgent: PluginNativeAgent<*>?) {
            logAction(
                "点击NativeAd",
                null,
                pluginNativeAgent?.adid,
                pluginNativeAgent?.jcChannel?.channelName,
                null,
                null
            )
            reportADEvent(
                "event_jc_click_native",
                structureADInfo(
                    OTHER,
                    "Click nativeAd.",
                    pluginNativeAgent?.jcChannel?.channelName,
                    pluginNativeAgent?.adid,
                    null,
                    null
                )
            )
            mNativeAdListener?.onNativeClicked()
        }
    }

    /**
     * Recurses through the plan chain, calling itself once per failed plan until one loads or the
     * chain ends.
     */
    private fun loadNativeAd(nativeAd: NativeAd) {
        // Throws NullPointerException when the plan has no channel, before any logging.
        val adapter = nativeAdapterMap[nativeAd.jcChannel!!]
        // When blocked, the chain does not move on to the next plan and the listener gets no
        // callback.
        val blocked = adapter == null || !adapter.isWork
        if (blocked) {
            logAction(
                "请求NativeAd被拦截",
                null,
                nativeAd.adid,
                nativeAd.jcChannel.channelName,
                LOAD_VERIFY_ERROR,
                if (adapter == null) "未加载到第三方NativeAd适配器" else "广告平台SDK未初始化"
            )
        }
        if (!blocked) {
            // The status is set before the cache check or the request, so the plan reads LOADING
            // while the adapter works.
            nativeAd.apply {
                adStatus = ADStatus.LOADING
                loadTime = System.currentTimeMillis()
                pluginNativeAdapter = adapter
            }
            // A new listener is built for each call and captures this nativeAd, so the callbacks
            // update the plan that made the request.
            val channelNativeLoadListener = object : ChannelNativeLoadListener {

                override fun sendChannelRequestSuccess(pluginNativeAgent: PluginNativeAgent<*>?) {
                    logAction(
                        "请求NativeAd成功",
                        null,
                        pluginNativeAgent?.adid,
                        pluginNativeAgent?.jcChannel?.channelName,
                        null,
                        null
                    )
                    // The agent is stored on the plan and in the shared cache, and later calls
                    // read it from the cache.
                    nativeAd.apply {
                        adStatus = ADStatus.LOADED
                        this.pluginNativeAgent = pluginNativeAgent
                    }
                    // The agent is cached under the area id with 30000L as the time argument.
                    nativeAgentMapCacher.add(mAreaId, pluginNativeAgent, 30000L)
                    mNativeAdListener?.onRequestNativeSuccess()
                    reportADEvent(
                        "event_jc_request_native_success",
                        structureADInfo(
                            LOAD_SUCCESS,
                            "Request nativeAd success.",
                            pluginNativeAgent?.jcChannel?.channelName,
                            pluginNativeAgent?.adid,
                            null,
                            null
                        )
                    )
                }

                // Resets the plan to FREE, drops any cached agent and tries the next plan. For the
                // chain A → B: if A fails, B is loaded with A's extInfo; if B also fails,
                // onRequestNativeFailure gets B's code and message.
                override fun sendChannelRequestFailure(
                    pChannelPluginNativeAdapter: PluginNativeAdapter?,
                    pCode: String?,
                    pErrorMsg: String?
                ) {
                    logAction(
                        "请求NativeAd失败",
                        null,
                        nativeAd.adid,
                        nativeAd.jcChannel.channelName,
                        pCode,
                        pErrorMsg
                    )
                    nativeAd.apply {
                        adStatus = ADStatus.FREE
                        pluginNativeAgent = null
                    }
                    nativeAgentMapCacher.remove(mAreaId)
                    reportADEvent(
                        "event_jc_request_native_failure",
                        structureADInfo(
                            LOAD_FAILURE,
                            "Request nativeAd failure.",
                            nativeAd.jcChannel.channelName,
                            nativeAd.adid,
                            pCode,
                            pErrorMsg
                        )
                    )
                    // next() returns a wider type; the cast throws ClassCastException if a chained
                    // plan is not a NativeAd.
                    val next = nativeAd.next()
                    if (next != null) {
                        val nextNativeAd = next as NativeAd
                        nextNativeAd.extInfo = nativeAd.extInfo
                        loadNativeAd(nextNativeAd)
                    } else {
                        mNativeAdListener?.onRequestNativeFailure(pCode, pErrorMsg)
                    }
                }

            }
            // Checked only after the adapter passes, so a blocked channel never returns a cached
            // agent. On a hit, this plan's pluginNativeAgent is not set; render and show read the
            // agent from the cache instead.
            val cacheNativeAgent = nativeAgentMapCacher.getByExpiry(mAreaId)
            if (cacheNativeAgent != null) {
                logAction(
                    "请求NativeAd成功",
                    null,
                    cacheNativeAgent.adid,
                    cacheNativeAgent.jcChannel?.channelName,
                    null,
                    "缓存返回"
                )
                nativeAd.adStatus = ADStatus.LOADED
                // Without a listener the request below is still sent
                val listener = mNativeAdListener
                if (listener != null) {
                    listener.onRequestNativeSuccess()
                    return
                }
            }
            logAction(
                "开始请求NativeAd",
                null,
                nativeAd.adid,
                nativeAd.jcChannel.channelName,
                null,
                null
            )
            // adapter is non-null here because blocked was false.
            adapter!!.requestNativeAd(nativeAd.adid, nativeAd.extInfo, channelNativeLoadListener)
            // The request event is reported after requestNativeAd returns, with null status and
            // message.
            reportADEvent(
                "event_jc_request_native",
                structureADInfo(null, null, nativeAd.jcChannel.channelName, nativeAd.adid, null, null)
            )
        }
    }

    /**
     * Attaches the event listener before rendering, so callbacks fired during render are
     * delivered. Success passes the agent's render view; with no cached agent it reports code
     * 50001.
     */
    override fun render() {
        val pluginNativeAgent = nativeAgentMapCacher.getByAnyway(mAreaId)
        if (pluginNativeAgent != null) {
            pluginNativeAgent.setChannelNativeEventListener(channelNativeEventListener)
            pluginNativeAgent.render()
            mNativeAdListener?.onRenderSuccess(pluginNativeAgent.nativeRenderView)
            return
        }
        mNativeAdListener?.onRenderFailure("50001", "ELVORIA native ad ready agent is null")
    }


    /**
     * Does nothing when no agent is cached. View work is posted to the main thread because Android
     * views may only be changed there.
     */
    override fun show(x: Int, y: Int) {
        val pluginNativeAgent = nativeAgentMapCacher.getByAnyway(mAreaId)
        if (pluginNativeAgent != null) {
            SDKTask.getInstance().runOnMainThread {
                // Places the rendered view in a container at (x, y) over the activity content
                val renderView: View? = pluginNativeAgent.nativeRenderView
                // A render view whose context is not an Activity itself, such as a wrapped
                // context, is never shown.
                val activity = renderView?.context as? Activity
                if (renderView != null && activity != null) {
                    val container = mNativeContainer ?: FrameLayout(activity).also { mNativeContainer = it }
                    (renderView.parent as? ViewGroup)?.removeView(renderView)
                    container.removeAllViews()
                    container.addView(renderView)
                    // The position is applied on every call, so calling show again with new
                    // coordinates moves the ad that is already showing.
                    container.x = x.toFloat()
                    container.y = y.toFloat()
                    // The container is added to the activity only once; later shows swap its child
                    // and move it.
                    if (container.parent == null) {
                        activity.addContentView(
                            container,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns false when nothing is cached for the area; otherwise the agent decides.
     */
    override fun isReady(): Boolean {
        val pluginNativeAgent = nativeAgentMapCacher.getByAnyway(mAreaId)
        return pluginNativeAgent?.isReady ?: false
    }

    /**
     * The cache removal runs inside the posted block, so isReady can still return true until that
     * block runs.
     */
    override fun destroy() {
        val pluginNativeAgent = nativeAgentMapCacher.getByAnyway(mAreaId)
        if (pluginNativeAgent != null) {
            SDKTask.getInstance().runOnMainThread {
                pluginNativeAgent.destroy()
                nativeAgentMapCacher.remove(mAreaId)
            }
        }
    }

    /**
     * Tears down the agent through destroy, then detaches the container. The field is cleared only
     * when the container had a parent, so a never-attached container is kept for reuse.
     */
    override fun destroyNative() {
        destroy()
        SDKTask.getInstance().runOnMainThread {
            mNativeContainer?.let { container ->
                container.parent?.let { parent ->
                    (parent as ViewGroup).removeView(container)
                    mNativeContainer = null
                }
            }
        }
    }
}
