/*
 * Drives each ad format end to end through the static ELVORIASimpleProxy calls under Robolectric,
 * then checks listener callbacks, the view tree, queue sizes and the stat posts that Await
 * records. Each test except the deferred-config banner test begins with start(), which waits for
 * earlier HTTP loader threads to end, builds a game activity and waits for initSDK to report
 * success. Listeners are dynamic proxies that append each callback name to the shared calls list,
 * which count() reads back. mark() takes the current length of the recorded post log, so
 * assertReported and conversions only look at posts made after that point. Main-looper time is
 * moved forward with the shadow looper to drive refresh timers, the splash countdown and video
 * playback.
 */
package com.elvoria.ads;

import static com.elvoria.testing.Await.record;
import static com.elvoria.testing.Await.idle;
import static com.elvoria.testing.Await.await;
import static com.elvoria.testing.Await.awaitLoaders;
import static com.elvoria.testing.Await.posts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.network.gdt.GDTATRequestInfo;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.base.api.agent.PluginNativeAgent;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;
import com.elvoria.common.Const;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.common.utils.ResourceUtil;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.core.ADQueueManager;
import com.elvoria.framework.core.plugin.AbstractBannerPluginAdapter;
import com.elvoria.framework.core.plugin.AbstractInterPluginAdapter;
import com.elvoria.framework.core.plugin.AbstractRewardVideoPluginAdapter;
import com.elvoria.framework.core.plugin.PluginInterAdapterManager;
import com.elvoria.framework.core.plugin.PluginNativeAdapterManager;
import com.elvoria.framework.core.plugin.PluginRewardVideoAdapterManager;
import com.elvoria.framework.core.plugin.PluginSplashAdapterManager;
import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInitListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.gameadapter.listener.JCSplashListener;
import com.elvoria.inapp.control.InAppController;
import com.elvoria.platform.topon.JCToponAdHelper;
import com.elvoria.platform.topon.JCToponInterAdapter;
import com.elvoria.platform.topon.JCToponNativeAdapter;
import com.elvoria.platform.topon.JCToponRewardVideoAdapter;
import com.elvoria.platform.topon.JCToponSplashAdapter;
import com.elvoria.plugin.ELVORIASimpleProxy;
import com.elvoria.plugin.listener.JCProxyNativeListener;
import com.elvoria.router.JCRouter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each ad job end to end from ELVORIASimpleProxy, with the server stand-in (ad config, stat
 * endpoint) and the TopOn stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    /**
     * Title text that the rendered banner and native views must show; find() compares it with a
     * TextView's whole text.
     */
    private static final String TITLE = "Ad: stand-in native ad";
    /**
     * Callback names in arrival order, shared by every proxy from listener(). It is a
     * copy-on-write list, so count() and contains() iterate a snapshot while callbacks keep
     * appending.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /** The game's activity that start() starts. */
    private ActivityController<Activity> game;

    /**
     * The plug-in flag and all four adapter maps are cleared first, so the assertions can only
     * pass if start() itself registers an adapter of each kind for the channel.
     */
    @Test
    public void toponPluginRegistersItsAdapters() throws Exception {
        JCToponAdHelper.isWork = false;
        PluginInterAdapterManager.interAdapterMap.clear();
        PluginRewardVideoAdapterManager.videoAdapterMap.clear();
        PluginNativeAdapterManager.Companion.getNativeAdapterMap().clear();
        PluginSplashAdapterManager.Companion.getSplashAdapterMap().clear();
        start();
        assertTrue(JCToponAdHelper.isWork);
        JCChannel topon = JCChannel.CHANNEL_TOPON;
        assertTrue(PluginInterAdapterManager.interAdapterMap.get(topon) instanceof JCToponInterAdapter);
        assertTrue(PluginRewardVideoAdapterManager.videoAdapterMap.get(topon) instanceof JCToponRewardVideoAdapter);
        assertTrue(PluginNativeAdapterManager.Companion.getNativeAdapterMap().get(topon) instanceof JCToponNativeAdapter);
        assertTrue(PluginSplashAdapterManager.Companion.getSplashAdapterMap().get(topon) instanceof JCToponSplashAdapter);
    }

    /**
     * The interstitial pool for area_inter holds two agents. The test checks show, click and
     * close, the reload back to the pool size, and the priority fallback once the queue is empty.
     */
    @Test
    public void interstitial() throws Exception {
        Activity activity = start();
        BlockingQueue<PluginInterAgent> queue = ADQueueManager.getInterQueueByAreaId("area_inter");
        // Waiting for both loads and then idling confirms that no further load pushes the queue
        // past two.
        await(() -> queue.size() == 2);
        idle();
        assertEquals(2, queue.size());
        ELVORIASimpleProxy.initInter(listener(JCInterstitialListener.class));
        assertTrue(ELVORIASimpleProxy.isInterReady());

        // Offset into the post log, so the stat keys checked below must come from this show
        // onward.
        int from = mark();
        // The head agent is the one the show takes: afterwards the queue holds one agent, and that
        // agent's config entry is SHOWING.
        PluginInterAgent shown = queue.peek();
        ELVORIASimpleProxy.showInter();
        idle();
        assertEquals(1, count("onShowInterSuccess"));
        assertEquals(1, queue.size());
        assertEquals(ADStatus.SHOWING, ADContext.getInstance().getAdConfig()
                .getInterByAreaIdAndAdid("area_inter", shown.getAdid()).getAdStatus());
        tap(activity, "at_ad_click");
        tap(activity, "at_ad_close");
        assertEquals(1, count("onClickInter"));
        assertEquals(1, count("onClosedInter"));
        // the slot is freed and loaded again: the queue is back at its pool size
        await(() -> queue.size() == 2 && !queue.contains(shown));
        // Each key is awaited on its own, so this checks that all five keys were posted for the
        // area, not the order they came in.
        assertReported(from, "area_inter", "1001", "1006", "1002", "1003", "1005");

        // with an empty queue the priority-999 fallback is shown
        PluginInterAgent last = lastReady(AbstractInterPluginAdapter.class, "lastInterReadyMap", "area_inter");
        assertEquals("b_inter_last", last.getAdid());
        List<PluginInterAgent> held = new ArrayList<>();
        // Draining the queue empties it, so the next show can only go to the fallback agent.
        queue.drainTo(held);
        ELVORIASimpleProxy.showInter();
        idle();
        assertEquals(2, count("onShowInterSuccess"));
        // Showing the fallback uses it up: it is no longer ready.
        assertFalse(last.isReady());
        tap(activity, "at_ad_close");
        assertEquals(2, count("onClosedInter"));
    }

    @Test
    public void rewardVideo() throws Exception {
        Activity activity = start();
        // Same pool of two as the interstitial, but the show also needs played time before close
        // for a reward to be granted.
        BlockingQueue<PluginRewardVideoAgent> queue = ADQueueManager.getRewardVideoQueueByAreaId("area_rvideo");
        await(() -> queue.size() == 2);
        idle();
        assertEquals(2, queue.size());
        ELVORIASimpleProxy.initRewardVideo(listener(JCRewardVideoListener.class));
        assertTrue(ELVORIASimpleProxy.isRewardVideoReady());

        int from = mark();
        PluginRewardVideoAgent shown = queue.peek();
        ELVORIASimpleProxy.showRewardVideo();
        idle();
        assertEquals(1, count("onShowVideoSuccess"));
        assertEquals(ADStatus.SHOWING, ADContext.getInstance().getAdConfig()
                .getRewardVideoByAreaIdAndAdid("area_rvideo", shown.getAdid()).getAdStatus());
        tap(activity, "at_ad_click");
        // Moving the clock by the full play length lets the video end and the reward fire before
        // close. The second show below skips this step, and onRewarded stays at one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ATRewardVideoAd.PLAY_MILLIS));
        tap(activity, "at_ad_close");
        assertEquals(1, count("onVideoClick"));
        assertEquals(1, count("onShowVideoEnd"));
        assertEquals(1, count("onRewarded"));
        assertEquals(1, count("onVideoClosed"));
        await(() -> queue.size() == 2 && !queue.contains(shown));
        assertReported(from, "area_rvideo", "1001", "1006", "1002", "1003", "1005");

        PluginRewardVideoAgent last = lastReady(AbstractRewardVideoPluginAdapter.class,
                "lastRewardVideoReadyMap", "area_rvideo");
        assertEquals("b_rvideo_last", last.getAdid());
        // An empty queue sends the next show to the last-ready agent, as in the interstitial test.
        queue.clear();
        ELVORIASimpleProxy.showRewardVideo();
        idle();
        assertEquals(2, count("onShowVideoSuccess"));
        assertFalse(last.isReady());
        // closed before the video ends: no reward
        tap(activity, "at_ad_close");
        assertEquals(2, count("onVideoClosed"));
        assertEquals(1, count("onRewarded"));
    }

    /**
     * Covers placement and styling, hide and show, the refresh timer while visible, no refresh in
     * the background, and no refresh after destroy.
     */
    @Test
    public void bannerShowsAtItsPlaceHidesAndRefreshesWhileVisible() throws Exception {
        Activity activity = start();
        int from = mark();
        ELVORIASimpleProxy.loadBanner(listener(JCBannerListener.class));
        await(() -> calls.contains("onRequestBannerSuccess"));
        ELVORIASimpleProxy.showBanner();
        await(() -> calls.contains("onShowBannerSuccess"));

        // find() searches depth first and returns the first ad view. Its parent frame carries the
        // layout gravity.
        ATNativeAdView adView = find(activity.getWindow().getDecorView(), ATNativeAdView.class);
        View frame = (View) adView.getParent();
        assertEquals(Gravity.BOTTOM | Gravity.START, ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity);
        // rendered in the banner style, at the ext info's size, with the ad's title
        LinearLayout bannerView = (LinearLayout) adView.getChildAt(0);
        assertEquals(LinearLayout.HORIZONTAL, bannerView.getOrientation());
        // The 50 dp height is converted to pixels with the activity's density, so the check holds
        // on any screen.
        assertEquals(CommonUtil.dip2px(activity, 50), bannerView.getLayoutParams().height);
        assertNotNull(find(bannerView, TextView.class, TITLE));
        assertReported(from, "area_banner", "1001", "1006", "1002");

        ELVORIASimpleProxy.goneBanner();
        idle();
        assertEquals(View.GONE, adView.getVisibility());
        // 31 seconds is longer than the 30 seconds that bring a refresh once the banner is visible
        // again, so no refresh here means hiding pauses the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(calls.contains("onRefreshBannerSuccess"));

        ELVORIASimpleProxy.visibleBanner();
        idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> calls.contains("onRefreshBannerSuccess"));
        // A refresh builds a new ad view and detaches the old frame. Comparing references shows
        // the view was replaced rather than updated.
        ATNativeAdView refreshed = find(activity.getWindow().getDecorView(), ATNativeAdView.class);
        assertTrue(refreshed != adView);
        assertNull(frame.getParent());

        // the app in the background (the game activity is the only one started): no refresh;
        // back in it: one
        ReflectionHelpers.setStaticField(SDKContext.class, "stateCount", 1);
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        idle();
        // Still one: no refresh fired while stopped, even after 31 seconds.
        assertEquals(1, count("onRefreshBannerSuccess"));
        game.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> count("onRefreshBannerSuccess") == 2);

        // destroyed with a refresh pending: none comes
        AbstractBannerPluginAdapter adapter = ReflectionHelpers.getField(ReflectionHelpers.getField(
                JCRouter.getInstance().getInAppService(), "mBanner"), "mBannerAdapterManager");
        adapter.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        idle();
        // The count stays at two: destroy cancels the refresh that was pending.
        assertEquals(2, count("onRefreshBannerSuccess"));
    }

    /**
     * Checks that a banner load made while no config is held does not block a load made after
     * initSDK brings the config.
     */
    @Test
    public void bannerLoadedBeforeTheAdConfigWorksOnceItArrives() throws Exception {
        // As in a new process whose strategy is in preferences: no banner kept, no ad config yet.
        await(() -> "area_banner".equals(InAppController.getInstance().getInAppBannerAreaId()));
        awaitLoaders();
        ReflectionHelpers.setField(JCRouter.getInstance().getInAppService(), "mBanner", null);
        ReflectionHelpers.setField(ADContext.getInstance(), "mADConfig", null);
        JCBannerListener listener = listener(JCBannerListener.class);
        // This first call runs before start(), with the config null. Only the second call, made
        // after initSDK succeeds, is waited on.
        ELVORIASimpleProxy.loadBanner(listener);
        start();
        ELVORIASimpleProxy.loadBanner(listener);
        await(() -> calls.contains("onRequestBannerSuccess"));
        ELVORIASimpleProxy.showBanner();
        await(() -> calls.contains("onShowBannerSuccess"));
    }

    @Test
    public void bannerClickFiresTheBannerClickConversionOnce() throws Exception {
        Activity activity = start();
        // A callback config whose strategy maps key 7 to 1. The first click then gives an init
        // tracking event and an attribution with behavior type 7.
        SharedPreferencesUtil.putString(activity, "jcext_cb", Const.SPUKEY_CALLBACK.JC_SPU_CALLBACK_CONFIG,
                "{\"third_party\":\"pap\",\"strategy\":{\"7\":1}}");
        ELVORIASimpleProxy.loadBanner(listener(JCBannerListener.class));
        await(() -> calls.contains("onRequestBannerSuccess"));
        ELVORIASimpleProxy.showBanner();
        await(() -> calls.contains("onShowBannerSuccess"));
        ATNativeAdView adView = find(activity.getWindow().getDecorView(), ATNativeAdView.class);

        int from = mark();
        adView.performClick();
        // Both posts must arrive before the list is read, or the comparison below could see only
        // one.
        await(() -> conversions(from).size() == 2);
        // each goes out on its own loader thread, so they may arrive in either order
        List<String> fired = conversions(from);
        Collections.sort(fired);
        assertEquals("[attribution 7, init]", fired.toString());

        int again = mark();
        adView.performClick();
        // The check is for absence, so the test sleeps and then idles to give any loader thread
        // time to post. onClickBanner reaching two proves the second click reached the listener.
        Thread.sleep(500);
        idle();
        assertEquals(2, count("onClickBanner"));
        assertTrue(conversions(again).isEmpty());
    }

    /**
     * Covers the skip countdown, close after the timer runs out, the stat keys, falling back to
     * the next splash in an area, and the request info built from ext info.
     */
    @Test
    public void splashShowsTicksClosesAndFallsBack() throws Exception {
        Activity activity = start();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the splash the in-app start asked for
        }
        int from = mark();
        ELVORIASimpleProxy.initSplash(listener(JCSplashListener.class));
        ELVORIASimpleProxy.showSplash();
        idle();
        // Robolectric only records started intents, so startedSplash checks the next intent's
        // target and adid, then builds and sets up that activity itself.
        JCToponSplashAdapter splash = startedSplash("b_splash_1");
        assertEquals(List.of("onSplashShowSuccess"), calls);
        View ad = splash.findViewById(ResourceUtil.getId(splash, "jc_topon_splash_ad_container"))
                .findViewWithTag("at_splash");
        TextView skip = splash.findViewById(ResourceUtil.getId(splash, "jc_topon_splash_ad_skip"));
        // The skip label counts down from five, one per second: after one second it reads four.
        assertEquals("5| 跳过", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4| 跳过", skip.getText().toString());
        // The click adds no listener call, but it is reported as event_jc_click_splash. The
        // remaining four seconds use up the five-second countdown and close the splash.
        ad.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        assertEquals(List.of("onSplashShowSuccess", "onSplashClose"), calls);
        assertReported(from, "area_splash", "event_jc_request_splash", "event_jc_show_splash_success",
                "event_jc_click_splash", "event_jc_close_splash");
        // Cleared so the fallback's assertions see only its own callbacks.
        calls.clear();

        // a splash that fails hands over to the next one configured for the area
        JCSplash fallback = JCRouter.getInstance().getADService().createSplashAd(activity, "area_splash_nofill");
        fallback.setSplashListener(listener(JCSplashListener.class));
        fallback.showSplash();
        idle();
        JCToponSplashAdapter failing = startedSplash("nofill_splash_1");
        assertTrue(failing.isFinishing());
        startedSplash("b_splash_2");
        assertEquals(List.of("onSplashShowSuccess"), calls);

        // Pangle and Tencent ext info give that network's request info, other networks none
        String ext = "{\"conn_ad_appid\":\"app\",\"conn_ad_placementid\":\"key\","
                + "\"conn_topon_adsourceid\":\"src\",\"conn_ad_network\":\"%s\"}";
        ATMediationRequestInfo pangle = requestInfo(String.format(ext, "15"));
        assertTrue(pangle instanceof TTATRequestInfo);
        assertEquals("src", pangle.getAdSourceId());
        assertEquals("key", ((TTATRequestInfo) pangle).getPlacementId());
        ATMediationRequestInfo tencent = requestInfo(String.format(ext, "8"));
        assertTrue(tencent instanceof GDTATRequestInfo);
        assertEquals("app", ((GDTATRequestInfo) tencent).getAppId());
        assertNull(requestInfo(String.format(ext, "6")));
    }

    @Test
    public void nativeAdLoadsRendersShowsAndIsDestroyed() throws Exception {
        // After the load, render and show, the test checks the position, width, title, click stats
        // and detach on destroy. It then checks that a failed show drops the cached agent.
        Activity activity = start();
        // no agent cached by an earlier load of the area
        PluginNativeAdapterManager.Companion.getNativeAgentMapCacher().remove("area_native");
        int from = mark();
        ELVORIASimpleProxy.loadNativeAd(300, 200, listener(JCProxyNativeListener.class));
        await(() -> calls.contains("onRequestNativeSuccess"));
        ELVORIASimpleProxy.renderNativeAd();
        await(() -> calls.contains("onRenderSuccess"));
        // 40 and 60 become the container's x and y as given, with no dp conversion. The 300 width
        // in loadNativeAd is converted from dp.
        ELVORIASimpleProxy.showNativeAd(40, 60);
        await(() -> calls.contains("onShowNativeSuccess"));

        ATNativeAdView adView = find(activity.getWindow().getDecorView(), ATNativeAdView.class);
        View container = (View) adView.getParent();
        assertEquals(40f, container.getX(), 0f);
        assertEquals(60f, container.getY(), 0f);
        LinearLayout nativeView = (LinearLayout) adView.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, nativeView.getOrientation());
        assertEquals(CommonUtil.dip2px(activity, 300), nativeView.getLayoutParams().width);
        assertNotNull(find(nativeView, TextView.class, TITLE));
        adView.performClick();
        idle();
        assertEquals(1, count("onNativeClicked"));

        ELVORIASimpleProxy.destroyNativeAd();
        idle();
        // Destroy detaches both the ad view and its container from their parents.
        assertNull(adView.getParent());
        assertNull(container.getParent());
        assertReported(from, "area_native", "event_jc_request_native", "event_jc_request_native_success",
                "event_jc_show_native_success", "event_jc_click_native");

        // a show that the platform fails drops the agent: a render that follows has none
        ELVORIASimpleProxy.loadNativeAd(300, 200, listener(JCProxyNativeListener.class));
        await(() -> count("onRequestNativeSuccess") == 2);
        ELVORIASimpleProxy.renderNativeAd();
        PluginNativeAgent<?> agent = PluginNativeAdapterManager.Companion.getNativeAgentMapCacher().getByAnyway("area_native");
        // The failure is sent straight through the agent's channel listener. The render that
        // follows finds no agent and reports onRenderFailure.
        agent.mChannelNativeEventListener.sendChannelShowFailure(agent, "3001", "show failed");
        assertEquals(1, count("onShowNativeFailure"));
        ELVORIASimpleProxy.renderNativeAd();
        assertEquals(1, count("onRenderFailure"));
    }

    /** A started activity whose ad framework (config, TopOn plug-in) has started. */
    private Activity start() throws InterruptedException {
        // A fetch whose answer went to an earlier test's main looper (reset since) never ends:
        // once this run's loaders are done, the next initSDK fetches afresh.
        await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "AbsHttpLoader".equals(t.getName())));
        // ADContext is a singleton shared across tests, so its mLoading flag is reset before each
        // initSDK.
        ReflectionHelpers.setField(ADContext.getInstance(), "mLoading", false);
        // setup() creates, starts and resumes the activity. The controller is kept so the banner
        // test can pause, stop and restart it.
        game = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = game.get();
        List<String> init = new CopyOnWriteArrayList<>();
        ADContext.getInstance().initSDK(activity, new JCInitListener() {
            @Override
            public void initSuccess() {
                init.add("success");
            }

            @Override
            public void initFailure(String msg, String data) {
                init.add(msg);
            }
        });
        // Both callbacks add to init, so waiting for it to be non-empty covers success and failure
        // alike.
        await(() -> !init.isEmpty());
        assertEquals(List.of("success"), init);
        return activity;
    }

    private JCToponSplashAdapter startedSplash(String adid) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JCToponSplashAdapter.class.getName(), intent.getComponent().getClassName());
        assertEquals(adid, intent.getStringExtra("splash_adid_tag"));
        // Idling after setup lets the splash run its load and show on the main looper before the
        // caller checks it.
        JCToponSplashAdapter splash = Robolectric.buildActivity(JCToponSplashAdapter.class, intent).setup().get();
        idle();
        return splash;
    }

    /**
     * Builds a splash activity whose intent carries the given ext info, then returns the request
     * info set on its mATSplashAd field; null when the ext info's network gives none.
     */
    private static ATMediationRequestInfo requestInfo(String extInfo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JCToponSplashAdapter.class)
                .putExtra("splash_adid_tag", "b_splash_ext").putExtra("splash_ext_info", extInfo);
        JCToponSplashAdapter splash = Robolectric.buildActivity(JCToponSplashAdapter.class, intent).setup().get();
        ATSplashAd ad = ReflectionHelpers.getField(splash, "mATSplashAd");
        return ad.getRequestInfo();
    }

    @SuppressWarnings("unchecked")
    private static <T> T lastReady(Class<?> manager, String field, String areaId) throws InterruptedException {
        Map<String, T> map = ReflectionHelpers.getStaticField(manager, field);
        await(() -> map.get(areaId) != null);
        return map.get(areaId);
    }

    /** A listener of the given type that records the name of each callback. */
    private <T> T listener(Class<T> type) {
        // Object methods are answered in the proxy: equals by identity, hashCode by identity, and
        // toString as the type name. This keeps them out of calls. Every callback returns null, so
        // the proxy fits only interfaces whose methods return void or an object.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            calls.add(method.getName());
            return null;
        }));
    }

    /**
     * Counts every entry with that name since calls was last cleared, not only those since mark().
     */
    private int count(String call) {
        return Collections.frequency(calls, call);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, String... text) {
        if (type.isInstance(root) && (text.length == 0 || text[0].equals(((TextView) root).getText().toString()))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * findViewWithTag returns null when no view has the tag, so a missing tag fails with a
     * NullPointerException. Idling afterwards runs the callbacks that the click posts.
     */
    private static void tap(Activity activity, String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
        idle();
    }

    /** Each stat key arrives for the area, after the record's offset from. */
    private static void assertReported(int from, String areaId, String... keys) throws InterruptedException {
        for (String key : keys) {
            String post = "\"key\":\"" + key + "\",\"unit_id\":\"" + areaId + "\"";
            await(() -> record().substring(Math.min(from, record().length())).contains(post));
        }
    }

    /** The conversion events and attributions posted after the record's offset from. */
    private static List<String> conversions(int from) {
        List<String> found = new ArrayList<>();
        for (JSONObject post : posts(from)) {
            JSONObject data = post.optJSONObject("data");
            if (post.optString("path").endsWith("/tracking")) {
                found.add(data.optString("event"));
            } else if (post.optString("path").endsWith("/attribution")) {
                found.add("attribution " + data.optString("behavior_type"));
            }
        }
        return found;
    }

    /**
     * The log only grows, so this length is the offset from which later posts are read.
     */
    private static int mark() {
        return record().length();
    }



}
