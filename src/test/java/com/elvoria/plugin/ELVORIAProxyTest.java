package com.elvoria.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elvoria.common.framework.SDKContext;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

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
        Path record = Paths.get(System.getProperty("standin.record"));
        int before = Files.readAllLines(record).size();
        activity.start().resume();
        long end = System.currentTimeMillis() + 5000;
        boolean reported = false;
        while (!reported && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> lines = Files.readAllLines(record);
            reported = lines.subList(Math.min(before, lines.size()), lines.size()).stream()
                    .anyMatch(line -> line.contains("1004"));
        }
        assertTrue(reported);
    }
}
