/*
 * Waits for the SDK's own start to enable ads and provide the strategy's banner area, then shows
 * the banner twice in an activity's content view. The first try must add a child view. After the
 * second try and 20 idle rounds of 50 ms, exactly one more child than before must remain, so the
 * new banner replaces the old one instead of stacking.
 */
package com.elvoria.inapp.control;

import static com.elvoria.testing.Await.idle;
import static com.elvoria.testing.Await.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvoria.framework.ADContext;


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
        // Counted first, because the content view may already hold views from setup.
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


}
