/*
 * Sends stat reports through TrackService and the game proxy, then reads back from the server's
 * record the events whose field has a given value. Unique ids built from nanoTime, and record
 * offsets taken before each action, keep events from other tests out of the checks.
 */
package com.elvoria.track;

import static com.elvoria.testing.Await.await;
import static com.elvoria.testing.Await.events;
import static com.elvoria.testing.Await.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elvoria.common.constants.ADType;
import com.elvoria.common.constants.Front;
import com.elvoria.common.serv.OnlineExternalService;
import com.elvoria.plugin.ELVORIASimpleProxy;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.TrackService;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Stat uploads as the server stand-in records them (system property standin.record). */
@RunWith(RobolectricTestRunner.class)
public class TrackControllerTest {

    @Test
    public void interstitialBehavioursShareTheRequestId() throws Exception {
        String adid = "inter-" + System.nanoTime();
        String orphan = "orphan-" + System.nanoTime();
        int inter = ADType.Inter.getTypeKey();
        TrackService track = JCRouter.getInstance().getTrackService();
        // A show for an ad that was never requested, which must produce no event.
        track.reportShow("area_inter", "topon", orphan, inter, inter);
        track.reportRequest("area_inter", "topon", adid, inter, inter);
        track.reportResponse("area_inter", "topon", adid, "0", "ok", inter, inter);
        track.reportShow("area_inter", "topon", adid, inter, inter);
        track.reportClick("area_inter", "topon", adid, inter, inter);
        // Two clicks are sent but only five events with five distinct keys are expected, so the
        // repeated click is not reported again.
        track.reportClick("area_inter", "topon", adid, inter, inter);
        track.reportClose("area_inter", "topon", adid, inter, inter);

        await(() -> events(0, "mediation_unit_id", adid).size() >= 5);
        // After five events appear, the extra 300 ms lets any late sixth event arrive and fail the
        // count.
        Thread.sleep(300);
        List<JSONObject> events = events(0, "mediation_unit_id", adid);
        HashSet<String> keys = new HashSet<>();
        HashSet<String> reqIds = new HashSet<>();
        for (JSONObject event : events) {
            keys.add(event.getString("key"));
            reqIds.add(new JSONObject(event.getString("value")).getString("req_id"));
        }
        assertEquals(5, events.size());
        assertEquals(new HashSet<>(Arrays.asList("1001", "1006", "1002", "1003", "1005")), keys);
        // All five events, from request to close, carry one req_id.
        assertEquals(1, reqIds.size());
        assertTrue(events(0, "mediation_unit_id", orphan).isEmpty());
    }

    @Test
    public void everyMinuteOnlineReportsTheForegroundState() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // The offset is taken after the activity has resumed, so earlier online reports are
        // ignored.
        int from = record().length();
        // the online service's next second is the 600th
        OnlineExternalService.ONLINE_SECOND = 599;
        // One second of looper time moves the counter to 600, which triggers the online report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !events(from, "key", "1004").isEmpty());
        JSONObject online = events(from, "key", "1004").get(0);
        // The activity is in front, so the report's front value is Front.Front's key.
        assertEquals(Front.Front.getFrontKey(), new JSONObject(online.getString("value")).getInt("front"));
    }

    @Test
    public void gameEventArrivesWithItsParamsAndBadJsonOnlyLogs() throws Exception {
        int from = record().length();
        // Malformed JSON params are only logged, and no event is sent for them.
        ELVORIASimpleProxy.trackEvent("bad_json", "{level:");
        assertTrue(ShadowLog.getLogsForTag("ELVORIAProxy3").stream().anyMatch(l -> "trackEvent error.".equals(l.msg)));
        ELVORIASimpleProxy.trackEvent("level_up", "{\"level\":3}");
        await(() -> !events(from, "key", "level_up").isEmpty());
        // The value is JSON whose level arrives as the string "3".
        assertEquals("3", new JSONObject(events(from, "key", "level_up").get(0).getString("value")).getString("level"));
        assertTrue(events(from, "key", "bad_json").isEmpty());
    }
}
