/*
 * Covers two proxy calls outside the ad flows: showInter before any inter listener exists, and
 * getActivity.
 */
package com.elvoria.plugin;

import static com.elvoria.testing.Await.idle;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The game's calls through ELVORIASimpleProxy that the ad job tests don't take. */
@RunWith(RobolectricTestRunner.class)
public class ELVORIASimpleProxyTest {

    @Test
    public void showInterBeforeInitLogsAndShowsNothing() {
        // interstitialListener is static, so clearing it makes the call act as if initInter never
        // ran, whatever earlier tests did.
        ReflectionHelpers.setStaticField(ELVORIASimpleProxy.class, "interstitialListener", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ELVORIASimpleProxy.showInter();
        idle();
        assertTrue(ShadowLog.getLogsForTag("ELVORIAProxy3").stream()
                .anyMatch(l -> "showInter error. you must call initInter first".equals(l.msg)));
        // No view tagged at_ad_click is added to the window.
        assertNull(activity.getWindow().getDecorView().findViewWithTag("at_ad_click"));
    }

    @Test
    public void getActivityReturnsTheResumedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity that setup has just resumed is the one returned, so the proxy follows the
        // activity lifecycle.
        assertSame(activity, ELVORIASimpleProxy.getActivity());
    }
}
