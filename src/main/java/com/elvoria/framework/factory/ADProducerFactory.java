package com.elvoria.framework.factory;

import com.elvoria.common.constants.ADType;
import com.elvoria.framework.producer.CustomProducer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The producers of the interstitial and reward video areas, by area id. ADContext creates them
 * when a config is loaded; the managers notify them when a queue needs filling.
 */
public final class ADProducerFactory {

    private static final Map<String, CustomProducer> interProducerMap = new ConcurrentHashMap<>();
    private static final Map<String, CustomProducer> rewardVideoProducerMap = new ConcurrentHashMap<>();

    private ADProducerFactory() {
    }

    /**
     * Replaces the area's producer by one with a new manager (of the current config).
     */
    public static CustomProducer createInterProducer(String areaId) {
        CustomProducer producer = new CustomProducer(areaId, ADType.Inter,
                PluginAdapterFactory.getInstance().createPluginInterAdapterManager(areaId));
        interProducerMap.put(areaId, producer);
        return producer;
    }

    public static CustomProducer createRewardVideoProducer(String areaId) {
        CustomProducer producer = new CustomProducer(areaId, ADType.RVideo,
                PluginAdapterFactory.getInstance().createPluginRewardVideoAdapterManager(areaId));
        rewardVideoProducerMap.put(areaId, producer);
        return producer;
    }

    /**
     * Null when the area has none.
     */
    public static CustomProducer getInterProducerByAreaId(String areaId) {
        return areaId == null ? null : interProducerMap.get(areaId);
    }

    public static CustomProducer getRewardVideoProducerByAreaId(String areaId) {
        return areaId == null ? null : rewardVideoProducerMap.get(areaId);
    }
}
