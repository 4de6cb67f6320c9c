package com.elvoria.framework.control;

import android.os.Handler;
import android.os.Looper;

import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.core.ADQueueManager;
import com.elvoria.framework.core.plugin.AbstractInterPluginAdapter;
import com.elvoria.framework.core.plugin.AbstractRewardVideoPluginAdapter;
import com.elvoria.framework.factory.PluginAdapterFactory;

import java.util.concurrent.BlockingQueue;

/**
 * After an ad of an area closes, shows the ad of the area the config names to follow it
 * ("next"), when that area is an interstitial or reward video area with an ad in its queue.
 */
public final class NextToShow {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private NextToShow() {
    }

    public static void startNextToShow(String areaId) {
        ADConfig config = ADContext.getInstance().getAdConfig();
        if (config == null) {
            return;
        }
        final String nextAreaId = config.getNextAreaIdByAreaId(areaId);
        if (nextAreaId == null) {
            return;
        }
        ADType nextType = config.getAreaADTypeByAreaId(nextAreaId);
        BlockingQueue<?> queue = nextType == ADType.Inter ? ADQueueManager.getInterQueueByAreaId(nextAreaId)
                : nextType == ADType.RVideo ? ADQueueManager.getRewardVideoQueueByAreaId(nextAreaId) : null;
        if (queue == null || queue.isEmpty()) {
            return;
        }
        // Shown after the closing ad's callbacks have finished; no game listener is attached.
        sMainHandler.post(() -> {
            if (nextType == ADType.Inter) {
                AbstractInterPluginAdapter manager = PluginAdapterFactory.getInstance().createPluginInterAdapterManager(nextAreaId);
                manager.show(SDKContext.getInstance().getTaskTopActivity(), null);
            } else {
                AbstractRewardVideoPluginAdapter manager = PluginAdapterFactory.getInstance().createPluginRewardVideoAdapterManager(nextAreaId);
                manager.show(SDKContext.getInstance().getTaskTopActivity(), null);
            }
        });
    }
}
