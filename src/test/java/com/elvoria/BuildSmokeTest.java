package com.elvoria;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {
    @Test
    public void layoutAndFragmentActivityAreThere() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int id = activity.getResources().getIdentifier("jc_topon_splash_ad_layout", "layout", "com.elvoria");
        activity.setContentView(id);
        assertNotNull(activity.findViewById(activity.getResources()
                .getIdentifier("jc_topon_splash_ad_skip", "id", "com.elvoria")));
    }
}
