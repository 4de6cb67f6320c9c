package com.elvoria.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvoria.common.constants.ADType;
import com.elvoria.common.constants.Front;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.serv.OnlineExternalService;
import com.elvoria.plugin.ELVORIASimpleProxy;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.TrackService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Stat uploads as the server stand-in records them (system property standin.record). */
@RunWith(RobolectricTestRunner.class)
public class TrackControllerTest {

    @Test
    public void interstitialBehavioursShareTheRequestId() throws Exception {
        String adid = "inter-" + System.nanoTime();
        String orphan = "orphan-" + System.nanoTime();
        int inter = ADType.Inter.getTypeKey();
        TrackService track = JCRouter.getInstance().getTrackService();
        track.reportShow("area_inter", "topon", orphan, inter, inter);
        track.reportRequest("area_inter", "topon", adid, inter, inter);
        track.reportResponse("area_inter", "topon", adid, "0", "ok", inter, inter);
        track.reportShow("area_inter", "topon", adid, inter, inter);
        track.reportClick("area_inter", "topon", adid, inter, inter);
        track.reportClick("area_inter", "topon", adid, inter, inter);
        track.reportClose("area_inter", "topon", adid, inter, inter);

        await(0, "mediation_unit_id", adid, 5);
        Thread.sleep(300);
        List<JSONObject> events = await(0, "mediation_unit_id", adid, 5);
        HashSet<String> keys = new HashSet<>();
        HashSet<String> reqIds = new HashSet<>();
        for (JSONObject event : events) {
            keys.add(event.getString("key"));
            reqIds.add(new JSONObject(event.getString("value")).getString("req_id"));
        }
        assertEquals(5, events.size());
        assertEquals(new HashSet<>(Arrays.asList("1001", "1006", "1002", "1003", "1005")), keys);
        assertEquals(1, reqIds.size());
        assertTrue(await(0, "mediation_unit_id", orphan, 0).isEmpty());
    }

    @Test
    public void onlineTickReportsTheForegroundState() throws Exception {
        int from = lineCount();
        Robolectric.buildActivity(Activity.class).setup();
        OnlineExternalService.ONLINE_SECOND = 600;
        SdkBehaviorSubject.getInstance().online();
        List<JSONObject> online = await(from, "key", "1004", 1);
        assertEquals(Front.Front.getFrontKey(), new JSONObject(online.get(0).getString("value")).getInt("front"));
    }

    @Test
    public void gameEventArrivesWithItsParams() throws Exception {
        int from = lineCount();
        ELVORIASimpleProxy.trackEvent("level_up", "{\"level\":3}");
        List<JSONObject> events = await(from, "key", "level_up", 1);
        assertEquals("3", new JSONObject(events.get(0).getString("value")).getString("level"));
    }

    private static List<String> lines() throws Exception {
        return Files.readAllLines(Paths.get(System.getProperty("standin.record")), StandardCharsets.UTF_8);
    }

    private static int lineCount() throws Exception {
        return lines().size();
    }

    /** The stat events from record line `from` on whose field has the value, once there are count (5 s at most). */
    private static List<JSONObject> await(int from, String field, String value, int count) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        do {
            found.clear();
            List<String> lines = lines();
            for (String line : lines.subList(Math.min(from, lines.size()), lines.size())) {
                JSONArray message = new JSONObject(line).optJSONArray("message");
                for (int i = 0; message != null && i < message.length(); i++) {
                    if (value.equals(message.getJSONObject(i).optString(field))) {
                        found.add(message.getJSONObject(i));
                    }
                }
            }
        } while (found.size() < count && System.currentTimeMillis() < end && sleep());
        return found;
    }

    private static boolean sleep() throws InterruptedException {
        Thread.sleep(50);
        return true;
    }
}
