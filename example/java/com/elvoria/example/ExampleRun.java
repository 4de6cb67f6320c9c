package com.elvoria.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elvoria.plugin.ELVORIASimpleProxy;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the example under Robolectric, playing the device and the player: it starts the game's
 * activity, lets the SDK fetch its strategy and ad config from the server stand-in until the ads
 * are ready, then presses each ad button, taps and closes the ads (the reward video once it has
 * played to its end), and lets the splash run out.
 * Run: mvn -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        step("waiting for the interstitial and the reward video");
        assertTrue("ads not ready", waitUntil(() -> ELVORIASimpleProxy.isInterReady()
                && ELVORIASimpleProxy.isRewardVideoReady(), 20000));

        step("interstitial");
        game.onInterClick();
        tapAndClose(game);

        step("reward video");
        game.onRewardVideoClick();
        // The player watches the video to its end, which earns the reward.
        run(5000);
        tapAndClose(game);

        step("banner");
        game.onBannerClick();
        run(3000);
        game.onBannerHideClick();
        game.onBannerUnhideClick();
        run(500);

        step("native ad");
        game.onNativeClick();
        run(3000);
        game.onNativeCloseClick();
        run(500);

        step("splash");
        game.onSplashClick();
        run(500);
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (splash != null && splash.getComponent() != null) {
            // The system's part: start the splash screen the SDK asked for, and let it run out.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(splash.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(cls, splash).setup().get();
            step("splash screen " + cls.getSimpleName() + " shown");
            run(7000);
            step("splash screen " + (screen.isFinishing() ? "closed" : "still open"));
        } else {
            step("no splash screen was started");
        }
        step("done");
    }

    /**
     * The player taps the shown ad, then its close control.
     */
    private static void tapAndClose(Activity game) throws InterruptedException {
        run(500);
        tap(game, "at_ad_click");
        tap(game, "at_ad_close");
    }

    private static void tap(Activity game, String tag) throws InterruptedException {
        View view = game.getWindow().getDecorView().findViewWithTag(tag);
        if (view != null) {
            view.performClick();
        }
        run(500);
    }

    /**
     * Runs the main looper for about ms of its clock, giving background loaders time too.
     */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static boolean waitUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 200) {
            if (condition.getAsBoolean()) {
                return true;
            }
            run(200);
        }
        return condition.getAsBoolean();
    }

    private static void step(String name) {
        System.out.println("ElvoriaExample: --- " + name);
    }
}
