/*
 * Drives ADContext.initSDK against the config the test server serves for each appid, with listener
 * calls recorded into calls by recorder proxies. init builds a fresh activity and waits for loader
 * threads both before and after, so callbacks reach the main looper before the asserts. After each
 * test the appid goes back to jc1001 and the SDK is initialised again, because the appid and ad
 * config are shared by the whole process.
 */
package com.elvoria.framework;

import static com.elvoria.testing.Await.awaitLoaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.elvoria.common.Const;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.core.ADQueueManager;
import com.elvoria.framework.core.plugin.PluginInterAdapterManager;
import com.elvoria.framework.factory.PluginAdapterFactory;
import com.elvoria.gameadapter.listener.JCInitListener;
import com.elvoria.gameadapter.listener.JCNativeListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * ADContext with the server stand-in (example/server-data/jc1001/adconfig.json, jc_empty: {}).
 */
@RunWith(RobolectricTestRunner.class)
public class ADContextTest {

    /**
     * Method names in call order, gathered from every recorder in the test.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void restoreJc1001Config() throws Exception {
        SDKContext.getInstance().setAppid("jc1001");
        init();
    }

    @Test
    public void withoutAnAnswerTheCachedConfigIsUsed() throws Exception {
        // Loads from earlier inits must finish first, so they cannot overwrite the cached config
        // written next.
        awaitLoaders();
        RuntimeEnvironment.getApplication().getSharedPreferences(Const.RESOURCE_HEAD, Context.MODE_PRIVATE).edit()
                .putString(Const.SPUKEY.JC_SPU_AD_CONFIG, "{\"status\":1,\"areas\":[{\"areaid\":\"area_cached\",\"adtype\":\"inter\"}]}")
                .commit();
        // The unknown appid gets no usable answer, so init falls back to the cached config, still
        // reports success, and builds a queue for the cached area.
        SDKContext.getInstance().setAppid("nosuchapp");
        init();
        assertEquals("[initSuccess]", calls.toString());
        assertNotNull(ADQueueManager.getInterQueueByAreaId("area_cached"));
    }

    @Test
    public void unknownAreaAndEmptyConfigBlockLoads() throws Exception {
        init();
        ShadowLog.clear();
        // loadAD returns false for an area that is not in the config, and logs the area with code
        // 10001.
        assertFalse(new PluginInterAdapterManager("area_unknown").loadAD());
        assertLogged("area_unknown");

        // For the empty config answer, init fails, the channel cannot work, and inter and native
        // loads for known area names are refused with the same log.
        SDKContext.getInstance().setAppid("jc_empty");
        calls.clear();
        init();
        assertTrue(calls.get(0).startsWith("initFailure"));
        assertFalse(ADContext.getInstance().checkChannelCanDoWork());
        ShadowLog.clear();
        assertFalse(new PluginInterAdapterManager("area_inter").loadAD());
        assertLogged("area_inter");
        PluginAdapterFactory.getInstance().createPluginNativeAdapterManager("area_native", null)
                .loadFixedSizeNativeAd(320, 250);
        assertLogged("area_native");
    }

    @Test
    public void priorityChainFallsBackToTheNextAd() throws Exception {
        init();
        calls.clear();
        // The area's first ad gets no fill, so the chain moves on: one success callback, the first
        // ad back to FREE, and the second ad, b_native_2, LOADED.
        PluginAdapterFactory.getInstance().createPluginNativeAdapterManager("area_native_nofill", recorder(JCNativeListener.class))
                .loadFixedSizeNativeAd(320, 250);
        awaitLoaders();
        assertEquals("[onRequestNativeSuccess]", calls.toString());
        ADConfig config = ADContext.getInstance().getAdConfig();
        assertEquals(ADStatus.FREE, config.getNativeAdByAreaIdWithPriority("area_native_nofill").getAdStatus());
        assertEquals("b_native_2", config.getNativeAdByAreaIdWithPriority("area_native_nofill").next().getAdid());
        assertEquals(ADStatus.LOADED, config.getNativeAdByAreaIdWithPriority("area_native_nofill").next().getAdStatus());
    }

    private void init() throws InterruptedException {
        awaitLoaders();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADContext.getInstance().initSDK(activity, recorder(JCInitListener.class));
        awaitLoaders();
    }

    /** A listener that records the names of the methods called on it. */
    private <T> T recorder(Class<T> type) {
        // The proxy implements only the given interface and sends every call to this handler.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered without being recorded: identity for equals, 0 for
                // hashCode and a fixed string for toString. A listener that is stored or logged
                // therefore adds no entries.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "recorder";
            }
            // Names are recorded in call order, so calls.toString() reads like [initSuccess].
            calls.add(method.getName());
            return null;
        }));
    }

    private static void assertLogged(String areaId) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A match needs one message with both the bracketed area id, such as "[ area_unknown
            // ]", and "[ 10001 ]".
            if (item.msg != null && item.msg.contains("[ " + areaId + " ]") && item.msg.contains("[ 10001 ]")) {
                return;
            }
        }
        throw new AssertionError("no 10001 log for " + areaId);
    }

}
