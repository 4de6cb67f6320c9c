package com.elvoria.inapp.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.elvoria.framework.ADContext;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app banner that InAppSplashController falls back to. */
@RunWith(RobolectricTestRunner.class)
public class InAppBannerControllerTest {

    @Test
    public void tryShowBannerLoadsAndShowsTheStrategysBanner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        await(() -> ADContext.getInstance().checkChannelCanDoWork()
                && "area_banner".equals(InAppController.getInstance().getInAppBannerAreaId()));
        int before = content.getChildCount();
        InAppBannerController.getInstance().tryShowBanner();
        await(() -> content.getChildCount() > before);
        // a second try loads again and replaces the shown banner
        InAppBannerController.getInstance().tryShowBanner();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(before + 1, content.getChildCount());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
