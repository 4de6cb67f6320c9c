/*
 * Checks how InAppContext fetches the in-app strategy, stores it under KEY in the jcext
 * preferences, serves it and applies its log level, and how InAppController exposes the area ids.
 * Each test clears those preferences and uses reflection to reset the strategy, the last request
 * time and the log level flag, plus the controller's area ids. tearDown resets them again and
 * restores verbose logging for later tests.
 */
package com.elvoria.inapp;

import static com.elvoria.testing.Await.awaitLoaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.inapp.control.InAppController;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The in-app strategy from the server stand-in (example/server-data/jc1001/iastrategy.json).
 * InAppContext and InAppController are process singletons with a 5 s request throttle, so each
 * test starts them as a fresh process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppContextTest {

    /**
     * The preference key the strategy JSON is stored under.
     */
    private static final String KEY = "JC_SPU_APP_STRATEGY";

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Loads started earlier must finish before the reset, or a late result could refill the
        // fields just cleared.
        awaitLoaders();
        resetSingletons();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("jcext", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    @After
    public void tearDown() throws Exception {
        awaitLoaders();
        resetSingletons();
        CommonLogUtil.setDebugLevel(Log.VERBOSE);
    }

    @Test
    public void initFetchesStoresAndServesStrategy() throws Exception {
        // init requests the strategy; the stored JSON maps inter_areaId to area_inter.
        InAppContext.getInstance().init();
        awaitLoaders();
        String stored = prefs.getString(KEY, null);
        assertEquals("area_inter", new JSONObject(stored).getString("inter_areaId"));

        // from preferences, then from memory
        assertEquals(stored, InAppContext.getInstance().getInAppStrategy());
        // With the preferences cleared, the copy in memory answers, so the first getInAppStrategy
        // kept it.
        prefs.edit().clear().commit();
        assertEquals(stored, InAppContext.getInstance().getInAppStrategy());

        // The controller's five area ids come from the same fetched strategy.
        InAppController controller = InAppController.getInstance();
        assertEquals("area_inter", controller.getInAppInterAreaId());
        assertEquals("area_rvideo", controller.getInAppRVideoAreaId());
        assertEquals("area_banner", controller.getInAppBannerAreaId());
        assertEquals("area_splash", controller.getInAppSplashAreaId());
        assertEquals("area_native", controller.getInAppNativeAreaId());
    }

    @Test
    public void logLevelIsTakenFromStrategy() {
        // The stored strategy holds only the error level and is read before init runs.
        prefs.edit().putString(KEY, "{\"log_level\":" + Log.ERROR + "}").commit();
        InAppContext.getInstance().getInAppStrategy();
        InAppContext.getInstance().init();

        ShadowLog.clear();
        CommonLogUtil.i("LogLevel", "below the level");
        CommonLogUtil.e("LogLevel", "at the level");
        // Only the error line passes the level; the info line is dropped.
        assertEquals(1, ShadowLog.getLogsForTag("LogLevel").size());
        assertEquals("at the level", ShadowLog.getLogsForTag("LogLevel").get(0).msg);
    }

    @Test
    public void unknownAppidTakesNoStrategyAndLogsServerMsg() throws Exception {
        // The saved appid is restored in finally, so later requests use it even if init throws.
        String appid = SDKContext.getInstance().getAppid();
        SDKContext.getInstance().setAppid("nosuchapp");
        try {
            InAppContext.getInstance().init();
            awaitLoaders();
        } finally {
            SDKContext.getInstance().setAppid(appid);
        }
        // No strategy was taken, so the inter area id stays empty.
        assertTrue(TextUtils.isEmpty(InAppController.getInstance().getInAppInterAreaId()));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every log item is scanned for the message text the server sends back.
            logged |= item.msg != null && item.msg.contains("unknown appid: nosuchapp");
        }
        assertTrue("the server's msg is logged", logged);
    }


    private static void resetSingletons() throws Exception {
        InAppContext context = InAppContext.getInstance();
        // Setting lastLoadingTime to 0 clears the throttle, so the next init makes its request
        // instead of skipping it.
        field(context, "strategy").set(context, null);
        ((AtomicLong) field(context, "lastLoadingTime").get(context)).set(0);
        ((AtomicBoolean) field(context, "isSettedLogLevel").get(context)).set(false);
        InAppController controller = InAppController.getInstance();
        for (String name : new String[]{"mInAppInterAreaId", "mBannerAreaId", "mSplashAreaId",
                "mInAppRVideoAreaId", "mInAppNativeAreaId"}) {
            field(controller, name).set(controller, null);
        }
    }

    /**
     * Looks up the field on the object's own class and opens private access to it.
     */
    private static Field field(Object target, String name) throws NoSuchFieldException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
