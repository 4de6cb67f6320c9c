package com.elvoria.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.track.TrackController;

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
    public void applicationStartsTheSdkOnceAndJoinsTheActivityAdapters() {
        SDKContext sdk = SDKContext.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), sdk.getApplication());
        assertEquals("jc1001", sdk.getAppid());
        assertEquals(1, sdk.getStartCounts());

        // resume and pause reach TrackActivityAdapter through SDKContext's activity callbacks
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(TrackController.isForeground());
        activity.pause();
        assertFalse(TrackController.isForeground());
    }
}
