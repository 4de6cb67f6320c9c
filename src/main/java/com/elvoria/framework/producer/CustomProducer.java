package com.elvoria.framework.producer;

import com.elvoria.common.constants.ADType;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.core.ADQueueManager;
import com.elvoria.framework.core.plugin.AbstractPluginAdapter;

import java.util.concurrent.BlockingQueue;

/**
 * Fills one area's queue of ready ads: each notify makes the area's manager load until the queue
 * holds the area's pool size (the manager's own checks stop it earlier, e.g. while loads are
 * running or no ad of the area is free).
 */
public class CustomProducer {

    private final String mAreaId;
    /**
     * ADType.Inter or ADType.RVideo: which queue and pool size count.
     */
    private final ADType mADType;
    private final AbstractPluginAdapter<?> mAdapterManager;

    public CustomProducer(String areaId, ADType adType, AbstractPluginAdapter<?> adapterManager) {
        mAreaId = areaId;
        mADType = adType;
        mAdapterManager = adapterManager;
    }

    public void notifyProducer() {
        ADConfig config = ADContext.getInstance().getAdConfig();
        if (config == null || mAdapterManager == null) {
            return;
        }
        BlockingQueue<?> queue;
        int poolSize;
        if (mADType == ADType.RVideo) {
            queue = ADQueueManager.getRewardVideoQueueByAreaId(mAreaId);
            poolSize = config.getRewardVideoPoolSizeByAreaId(mAreaId);
        } else {
            queue = ADQueueManager.getInterQueueByAreaId(mAreaId);
            poolSize = config.getInterPoolSizeByAreaId(mAreaId);
        }
        // One load per missing ad at most; a refused load ends the round.
        for (int i = queue == null ? 0 : queue.size(); i < poolSize; i++) {
            if (!mAdapterManager.loadAD()) {
                break;
            }
        }
    }
}
