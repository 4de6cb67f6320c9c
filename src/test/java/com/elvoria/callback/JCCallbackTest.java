package com.elvoria.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvoria.callback.control.CallbackController;
import com.elvoria.common.Const;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.router.JCRouter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
    private int from;

    @Before
    public void awaitServerConfig() throws Exception {
        from = Files.readAllLines(Paths.get(System.getProperty("standin.record"))).size();
        long end = System.currentTimeMillis() + 5000;
        while (config().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("pap", new JSONObject(config()).getString("third_party"));
    }

    @Test
    public void secondRewardVideoShowFiresInitOnce() throws Exception {
        showRewardVideo();
        assertFalse(controller.isEventInited());
        showRewardVideo();
        assertTrue(controller.isEventInited());
        showRewardVideo();
        JCRouter.getInstance().getCallbackService().eventPay();
        JCRouter.getInstance().getCallbackService().eventRegister();

        List<JSONObject> tracking = await("/v4/scheme/tracking", 3);
        List<String> events = new ArrayList<>();
        for (JSONObject data : tracking) {
            events.add(data.getString("event") + "/" + data.getString("third_party"));
        }
        events.sort(null);
        assertEquals("[init/pap, pay/pap, register/pap]", events.toString());
        JSONObject attribution = await("/v4/scheme/attribution", 1).get(0);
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
        SharedPreferencesUtil.putLong(context, "jcext_appb", "JC_SPU_ACTIVE_DATE",
                System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        showRewardVideo();
        showRewardVideo();
        assertFalse(controller.isEventInited());
        assertEquals(Const.STATUS.ON, SharedPreferencesUtil.getInt(context, "jcext_cb",
                Const.SPUKEY_CALLBACK.JC_SPU_CALLBACK_LOST_FLAG, Const.STATUS.OFF));
    }

    private void showRewardVideo() {
        AdBehaviorContext.getInstance().addOnlineShowRewardVideoCounts();
        SdkBehaviorSubject.getInstance().callRewardVideoShowSuccess();
    }

    private String config() {
        return SharedPreferencesUtil.getString(context, "jcext_cb", Const.SPUKEY_CALLBACK.JC_SPU_CALLBACK_CONFIG, "");
    }

    /** The decrypted data of the posts to path since the test began, once there are count (5 s at most). */
    private List<JSONObject> await(String path, int count) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (found.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            found.clear();
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("standin.record")), StandardCharsets.UTF_8);
            for (String line : lines.subList(from, lines.size())) {
                JSONObject post = new JSONObject(line);
                if (path.equals(post.getString("path"))) {
                    found.add(post.getJSONObject("data"));
                }
            }
        }
        return found;
    }
}
