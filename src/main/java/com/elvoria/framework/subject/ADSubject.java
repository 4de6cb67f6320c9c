/*
 * Keeps one process-wide instance that maps area ids to banner listeners and relays the request
 * results the managers report. On success for an interstitial or reward video area, the area's
 * producer is looked up in ADProducerFactory and its notifyProducer is posted to the main looper.
 * Failures are only logged at debug level and start no new fill.
 */
package com.elvoria.framework.subject;

import android.os.Handler;
import android.os.Looper;

import com.elvoria.common.Const;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.gameadapter.listener.JCBannerListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Per-area events of the ad framework: the banner listeners registered for an area, and the
 * request results the managers report. A successful request lets the area's producer go on
 * filling its queue.
 */
public class ADSubject {

    /**
     * One list per area, copy-on-write, so a list can be read while another thread adds to it.
     */
    private final Map<String, List<JCBannerListener>> mBannerListenerMap = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so every posted notifyProducer runs on the main thread whichever
     * thread reported the result.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ADSubject() {
    }

    private static class InnerSingletonHolder {
        private static final ADSubject instance = new ADSubject();
    }

    public static ADSubject getInstance() {
        return InnerSingletonHolder.instance;
    }

    public void registerBannerListener(String areaId, JCBannerListener listener) {
        // A null area id or listener is ignored without a log line.
        if (areaId == null || listener == null) {
            return;
        }
        List<JCBannerListener> listeners = mBannerListenerMap.get(areaId);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            mBannerListenerMap.put(areaId, listeners);
        }
        // Duplicates are checked with equals, so registering the same listener twice for one area
        // keeps one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyInterRequestSuccess(String areaId) {
        // Posted, so the manager has queued the new agent before the producer counts the queue.
        final CustomProducer producer = ADProducerFactory.getInterProducerByAreaId(areaId);
        // The lookup returns null for a null area id or for an area that has no inter producer;
        // then nothing is posted.
        if (producer != null) {
            mMainHandler.post(producer::notifyProducer);
        }
    }

    public void notifyInterRequestFailure(String areaId, String code, String msg) {
        CommonLogUtil.d(Const.LOGGER_TAG, "area [" + areaId + "] inter request failure: " + code + " " + msg);
    }

    /**
     * Reads the reward video producer map, so the two formats of one area fill their queues
     * independently.
     */
    public void notifyRewardVideoRequestSuccess(String areaId) {
        final CustomProducer producer = ADProducerFactory.getRewardVideoProducerByAreaId(areaId);
        if (producer != null) {
            mMainHandler.post(producer::notifyProducer);
        }
    }

    /**
     * As with interstitials, a failure is only logged.
     */
    public void notifyRewardVideoRequestFailure(String areaId, String code, String msg) {
        CommonLogUtil.d(Const.LOGGER_TAG, "area [" + areaId + "] reward video request failure: " + code + " " + msg);
    }
}
