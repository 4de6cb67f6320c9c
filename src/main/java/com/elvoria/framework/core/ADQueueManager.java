package com.elvoria.framework.core;

import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Per-area queues of loaded interstitial and reward video agents, waiting to be shown. An area
 * has a queue only once ADContext created it from the ad config; the managers cap its size at the
 * area's pool size.
 */
public final class ADQueueManager {

    private static final Map<String, BlockingQueue<PluginInterAgent>> interQueueMap = new ConcurrentHashMap<>();
    private static final Map<String, BlockingQueue<PluginRewardVideoAgent>> rewardVideoQueueMap = new ConcurrentHashMap<>();

    private ADQueueManager() {
    }

    /**
     * A new, empty queue for the area: the ads of a newly loaded config all start FREE, so agents
     * loaded under an earlier config are dropped with the old queue.
     */
    public static void createInterQueueByAreaId(String areaId) {
        interQueueMap.put(areaId, new LinkedBlockingQueue<PluginInterAgent>());
    }

    public static void createRewardVideoQueueByAreaId(String areaId) {
        rewardVideoQueueMap.put(areaId, new LinkedBlockingQueue<PluginRewardVideoAgent>());
    }

    /**
     * Null when the area has no queue.
     */
    public static BlockingQueue<PluginInterAgent> getInterQueueByAreaId(String areaId) {
        return areaId == null ? null : interQueueMap.get(areaId);
    }

    public static BlockingQueue<PluginRewardVideoAgent> getRewardVideoQueueByAreaId(String areaId) {
        return areaId == null ? null : rewardVideoQueueMap.get(areaId);
    }

    public static void addPluginInterAgentToQueue(String areaId, PluginInterAgent agent) {
        BlockingQueue<PluginInterAgent> queue = getInterQueueByAreaId(areaId);
        if (queue != null && agent != null) {
            queue.offer(agent);
        }
    }

    public static void addPluginRewardVideoAgentToQueue(String areaId, PluginRewardVideoAgent agent) {
        BlockingQueue<PluginRewardVideoAgent> queue = getRewardVideoQueueByAreaId(areaId);
        if (queue != null && agent != null) {
            queue.offer(agent);
        }
    }

    /**
     * Takes the oldest agent out of the area's queue; null when it is empty or missing.
     */
    public static PluginInterAgent getNextInterAgentInQueue(String areaId) {
        BlockingQueue<PluginInterAgent> queue = getInterQueueByAreaId(areaId);
        return queue == null ? null : queue.poll();
    }

    public static PluginRewardVideoAgent getNextRewardVideoAgentInQueue(String areaId) {
        BlockingQueue<PluginRewardVideoAgent> queue = getRewardVideoQueueByAreaId(areaId);
        return queue == null ? null : queue.poll();
    }
}
