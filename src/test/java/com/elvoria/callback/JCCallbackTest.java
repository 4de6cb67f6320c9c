/*
 * Checks the conversion callbacks that reward video shows trigger, once the SDK start has stored
 * the server callback config in preferences. Before each test, the post-log offset is taken and
 * the test waits for that config. showRewardVideo raises the online show count and then notifies
 * SdkBehaviorSubject, and data() picks the decrypted posts since the offset by exact path. Some
 * tests overwrite the config or the active date in preferences to check a null threshold and the
 * lost flag.
 */
package com.elvoria.callback;

import static com.elvoria.testing.Await.await;
import static com.elvoria.testing.Await.posts;
import static com.elvoria.testing.Await.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvoria.callback.control.CallbackController;
import com.elvoria.common.Const;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.router.JCRouter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Conversion callbacks with the example's server config {"third_party":"pap","strategy":{"3":2}}
 * (example/server-data/jc1001/callbackconfig.json), which the SDK start loads.
 */
@RunWith(RobolectricTestRunner.class)
public class JCCallbackTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final CallbackController controller = CallbackController.getInstance();
    /**
     * Post-log offset taken before each test; data() reads only posts after it.
     */
    private int from;

    @Before
    public void awaitServerConfig() throws Exception {
        // Taken before the wait, so the posts counted include those made while the config loads.
        from = record().length();
        await(() -> !config().isEmpty());
        assertEquals("pap", new JSONObject(config()).getString("third_party"));
    }

    @Test
    public void secondRewardVideoShowFiresInitOnce() throws Exception {
        // With strategy {"3":2}, the first show does not fire init and the second does.
        showRewardVideo();
        assertFalse(controller.isEventInited());
        showRewardVideo();
        assertTrue(controller.isEventInited());
        showRewardVideo();
        JCRouter.getInstance().getCallbackService().eventPay();
        JCRouter.getInstance().getCallbackService().eventRegister();

        // After the wait, exactly three tracking posts must be found, so a repeated init from the
        // third show would fail the comparison.
        await(() -> data("/v4/scheme/tracking").size() >= 3);
        List<JSONObject> tracking = data("/v4/scheme/tracking");
        List<String> events = new ArrayList<>();
        for (JSONObject data : tracking) {
            events.add(data.getString("event") + "/" + data.getString("third_party"));
        }
        events.sort(null);
        assertEquals("[init/pap, pay/pap, register/pap]", events.toString());
        await(() -> !data("/v4/scheme/attribution").isEmpty());
        JSONObject attribution = data("/v4/scheme/attribution").get(0);
        // The behavior type reported is the strategy key.
        assertEquals("3", attribution.getString("behavior_type"));
    }

    @Test
    public void nullOrMissingThresholdNeverFires() {
        SharedPreferencesUtil.putString(context, "jcext_cb", Const.SPUKEY_CALLBACK.JC_SPU_CALLBACK_CONFIG,
                "{\"third_party\":\"pap\",\"strategy\":{\"3\":null}}");
        showRewardVideo();
        showRewardVideo();
        AdBehaviorContext.getInstance().addOnlineClickRewardVideoCounts();
        SdkBehaviorSubject.getInstance().callClickRewardVideo();
        assertFalse(controller.isEventInited());
    }

    @Test
    public void laterDayMarksTheEventLost() {
        // An active date two days back makes the shows set the lost flag instead of firing init.
        SharedPreferencesUtil.putLong(context, "jcext_appb", "JC_SPU_ACTIVE_DATE",
                System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        showRewardVideo();
        showRewardVideo();
        assertFalse(controller.isEventInited());
        assertEquals(Const.STATUS.ON, SharedPreferencesUtil.getInt(context, "jcext_cb",
                Const.SPUKEY_CALLBACK.JC_SPU_CALLBACK_LOST_FLAG, Const.STATUS.OFF));
    }

    private void showRewardVideo() {
        // The count is raised before the subject is notified, so the notification sees the new
        // total.
        AdBehaviorContext.getInstance().addOnlineShowRewardVideoCounts();
        SdkBehaviorSubject.getInstance().callRewardVideoShowSuccess();
    }

    private String config() {
        return SharedPreferencesUtil.getString(context, "jcext_cb", Const.SPUKEY_CALLBACK.JC_SPU_CALLBACK_CONFIG, "");
    }

    /** The decrypted data of the posts to path since the test began. */
    private List<JSONObject> data(String path) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject post : posts(from)) {
            if (path.equals(post.optString("path"))) {
                found.add(post.optJSONObject("data"));
            }
        }
        return found;
    }
}
