/*
 * Checks what SDKContext.init does with the three preference files it owns. It reads the appid and
 * channel, counts starts overall and per day, stamps the activation day, and computes retention.
 * It also creates a session id and starts and binds OnlineExternalService. setUp clears those
 * files before each test, so each test's first init behaves as a first start even if the
 * application already ran the SDK. The third test instead uses the service bound by the
 * application's own start, advancing the main looper and watching the online counter and listener.
 */
package com.elvoria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.elvoria.common.constants.Retention;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.framework.callback.SdkBehaviorAdapter;
import com.elvoria.common.serv.OnlineExternalService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** SDKContext's start (settings, counters, dates, retention, session, online service). */
@RunWith(RobolectricTestRunner.class)
public class SDKContextTest {
    /**
     * One day in milliseconds, used to move stored dates backwards so that init sees an earlier
     * day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;
    /**
     * init re-reads the preference files on every call, so clearing them in setUp is enough to
     * make the counts start from zero.
     */
    private final SDKContext sdk = SDKContext.getInstance();

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Before
    public void setUp() {
        // The application may have started the SDK already: start from empty preferences.
        app = RuntimeEnvironment.getApplication();
        // These files hold the app, ad and user values that the tests read back; commit writes
        // synchronously, so init cannot see old values.
        for (String name : new String[]{"jcext_appb", "jcext_adb", "jcext_us"}) {
            prefs(name).edit().clear().commit();
        }
        // Drops the service start recorded by the application's launch, so getNextStartedService
        // in the first test returns the start made by this init.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void firstStartReadsSettingsCountsStampsAndBindsOnlineService() {
        long before = System.currentTimeMillis();
        // before is read ahead of init, so the activation stamp, taken from the clock during init,
        // must be at or after it.
        sdk.init(app);
        assertEquals("jc1001", sdk.getAppid());
        assertEquals("example", sdk.getChannel());
        assertEquals(1, sdk.getStartCounts());
        assertEquals(1, sdk.getTodayStartCounts());
        long active = prefs("jcext_appb").getLong("JC_SPU_ACTIVE_DATE", 0);
        assertTrue(active >= before);
        // Retention is stored as a day number: a first start stores 1, which getRetention reports
        // as DAY_1.
        assertEquals(1, prefs("jcext_us").getInt("JC_SPU_USER_RETENTION", 0));
        assertEquals(Retention.DAY_1, sdk.getRetention());
        assertTrue(sdk.getLifeSessionId().matches("[0-9a-f]{32}"));
        assertEquals(OnlineExternalService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // conn is the connection object the SDK binds; the third test later unbinds this same
        // object.
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(OnlineExternalService.conn));

        // A second start the same day counts on and keeps the activation date.
        sdk.init(app);
        assertEquals(2, sdk.getStartCounts());
        assertEquals(2, sdk.getTodayStartCounts());
        // A later start on the same day does not rewrite the stored activation millisecond value.
        assertEquals(active, prefs("jcext_appb").getLong("JC_SPU_ACTIVE_DATE", 0));
    }

    @Test
    public void newDayResetsDailyCountersAndRetentionMovesOnlyWithItsBucket() {
        long now = System.currentTimeMillis();
        // The cached today is yesterday, the app was activated three days ago, and there are 5
        // starts in total and 4 today, so init sees a new day.
        prefs("jcext_appb").edit().putLong("JC_SPU_CACHE_TODAY_DATE", now - DAY)
                .putLong("JC_SPU_ACTIVE_DATE", now - 3 * DAY).putInt("JC_SPU_START_COUNTS", 5)
                .putInt("JC_SPU_TODAY_START_COUNTS", 4).putInt("JC_SPU_TODAY_TOTAL_ONLINE_TIME", 60).commit();
        // Today's inter and reward video counts should reset to 0, while the total inter count of
        // 3 must survive.
        prefs("jcext_adb").edit().putInt("JC_SPU_TODAY_SHOW_INTER_COUNTS", 3)
                .putInt("JC_SPU_SHOW_INTER_COUNTS", 3).putInt("JC_SPU_TODAY_SHOW_RVIDEO_COUNTS", 2).commit();
        prefs("jcext_us").edit().putInt("JC_SPU_USER_RETENTION", 1).commit();

        sdk.init(app);
        // Total starts go from 5 to 6, while today's start count restarts at 1 and today's online
        // time at 0.
        assertEquals(6, sdk.getStartCounts());
        assertEquals(1, sdk.getTodayStartCounts());
        assertEquals(0, prefs("jcext_appb").getInt("JC_SPU_TODAY_TOTAL_ONLINE_TIME", -1));
        assertEquals(0, AdBehaviorContext.getInstance().getTodayShowInterCounts());
        assertEquals(0, AdBehaviorContext.getInstance().getTodayShowRewardVideoCounts());
        assertEquals(3, AdBehaviorContext.getInstance().getTotalShowInterCounts());
        assertEquals(now - 3 * DAY, prefs("jcext_appb").getLong("JC_SPU_ACTIVE_DATE", 0));
        // With activation three days back, the stored day moves from 1 to 4, and getRetention
        // reports it as DAY_3.
        assertEquals(4, prefs("jcext_us").getInt("JC_SPU_USER_RETENTION", 0));
        assertEquals(Retention.DAY_3, sdk.getRetention());

        // Day 6 is in the same bucket as day 4: the stored day is kept.
        prefs("jcext_appb").edit().putLong("JC_SPU_ACTIVE_DATE", now - 5 * DAY).commit();
        sdk.init(app);
        assertEquals(4, prefs("jcext_us").getInt("JC_SPU_USER_RETENTION", 0));
    }

    @Test
    public void startedSdkCountsOnlineSecondsUntilTheServiceIsUnbound() {
        // The application started the SDK, which bound the online service.
        final int[] onlineCalls = {0};
        // The adapter provides the other callbacks, so only online is overridden to count ticks.
        SdkBehaviorSubject.getInstance().registerSdkBehavior(new SdkBehaviorAdapter() {
            @Override
            public void online() {
                // An array is used because the anonymous class can only capture effectively final
                // locals.
                onlineCalls[0]++;
            }
        });
        // ONLINE_SECOND is static and may have been advanced earlier, so the test compares against
        // its value at this point.
        int startSecond = OnlineExternalService.ONLINE_SECOND;
        // 3.5 s of looper time gives three one-second ticks, and the spare half second keeps the
        // third tick inside the window. Each tick raises the counter, calls online once and adds
        // one second to both stored totals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(startSecond + 3, OnlineExternalService.ONLINE_SECOND);
        assertEquals(3, onlineCalls[0]);
        assertEquals(3, prefs("jcext_appb").getInt("JC_SPU_TOTAL_ONLINE_TIME", 0));
        assertEquals(3, prefs("jcext_appb").getInt("JC_SPU_TODAY_TOTAL_ONLINE_TIME", 0));

        // Unbinding stops the ticks, so three more seconds of looper time leave the counter where
        // it was.
        app.unbindService(OnlineExternalService.conn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(startSecond + 3, OnlineExternalService.ONLINE_SECOND);
    }
}
