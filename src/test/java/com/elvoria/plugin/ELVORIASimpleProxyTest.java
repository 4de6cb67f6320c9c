package com.elvoria.plugin;

import static com.elvoria.testing.Await.record;
import static com.elvoria.testing.Await.idle;
import static com.elvoria.testing.Await.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.elvoria.framework.ADContext;
import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.inapp.control.InAppController;
import com.elvoria.plugin.listener.JCProxyNativeListener;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The game's calls through ELVORIASimpleProxy, with the server and TopOn stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ELVORIASimpleProxyTest {

    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Test
    public void eachCallReachesItsServiceAndTheAdFramework() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        await(() -> ADContext.getInstance().checkChannelCanDoWork()
                && "area_inter".equals(InAppController.getInstance().getInAppInterAreaId()));

        ELVORIASimpleProxy.initInter(listener(JCInterstitialListener.class));
        ELVORIASimpleProxy.initRewardVideo(listener(JCRewardVideoListener.class));
        await(() -> ELVORIASimpleProxy.isInterReady() && ELVORIASimpleProxy.isRewardVideoReady());
        ELVORIASimpleProxy.showInter();
        await(() -> calls.contains("onShowInterSuccess"));
        tap(activity, "at_ad_close");
        ELVORIASimpleProxy.showRewardVideo();
        await(() -> calls.contains("onShowVideoSuccess"));
        tap(activity, "at_ad_close");

        ELVORIASimpleProxy.loadBanner(listener(JCBannerListener.class));
        await(() -> calls.contains("onRequestBannerSuccess"));
        ELVORIASimpleProxy.showBanner();
        await(() -> calls.contains("onShowBannerSuccess"));

        ELVORIASimpleProxy.loadNativeAd(600, 300, listener(JCProxyNativeListener.class));
        await(() -> calls.contains("onRequestNativeSuccess"));
        ELVORIASimpleProxy.renderNativeAd();
        await(() -> calls.contains("onRenderSuccess"));

        // the splash manager reports its request to the stat endpoint
        int from = record().length();
        ELVORIASimpleProxy.showSplash();
        await(() -> record().substring(from).contains("event_jc_request_splash"));
    }

    @Test
    public void showInterBeforeInitLogsAndShowsNothing() {
        ReflectionHelpers.setStaticField(ELVORIASimpleProxy.class, "interstitialListener", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ELVORIASimpleProxy.showInter();
        idle();
        assertTrue(logged("showInter error. you must call initInter first"));
        assertNull(activity.getWindow().getDecorView().findViewWithTag("at_ad_click"));
    }

    @Test
    public void invalidTrackEventJsonOnlyLogs() throws Exception {
        String bad = "bad_json_" + System.nanoTime();
        String good = "good_json_" + System.nanoTime();
        ELVORIASimpleProxy.trackEvent(bad, "{level:");
        assertTrue(logged("trackEvent error."));
        ELVORIASimpleProxy.trackEvent(good, "{}");
        await(() -> record().contains(good));
        assertFalse(record().contains(bad));
    }

    @Test
    public void getActivityReturnsTheResumedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ELVORIASimpleProxy.getActivity());
    }

    /** A listener of the given type that records the name of each callback. */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0]
                        : m.getName().equals("hashCode") ? (Object) System.identityHashCode(p) : type.getName();
            }
            calls.add(m.getName());
            return null;
        }));
    }

    private static void tap(Activity activity, String tag) {
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        if (view != null) {
            view.performClick();
        }
        idle();
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("ELVORIAProxy3").stream().anyMatch(l -> msg.equals(l.msg));
    }



}
