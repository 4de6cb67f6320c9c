package com.elvoria.plugin;

import static com.elvoria.testing.Await.await;
import static com.elvoria.testing.Await.events;
import static com.elvoria.testing.Await.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.serv.OnlineExternalService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: Robolectric starts ELVORIAApplication from the manifest, which starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class ELVORIAProxyTest {

    @Test
    public void applicationStartsTheSdkOnceAndJoinsTheActivityAdapters() throws Exception {
        SDKContext sdk = SDKContext.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), sdk.getApplication());
        assertEquals("jc1001", sdk.getAppid());
        assertEquals(1, sdk.getStartCounts());

        // Leaving the app and coming back: the resume reaches TrackActivityAdapter through
        // SDKContext's activity callbacks, and TrackController sends an online report.
        Field stateCount = SDKContext.class.getDeclaredField("stateCount");
        stateCount.setAccessible(true);
        stateCount.setInt(null, 0);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        int from = record().length();
        // no minute of the online service's own report falls within the wait
        OnlineExternalService.ONLINE_SECOND = 1;
        activity.start().resume();
        await(() -> !events(from, "key", "1004").isEmpty());
    }
}
