/*
 * Runs two loaders against the HTTP server the test run provides, recording each listener callback
 * as a string in events. This lets order and arguments be compared as one list. The first test
 * posts a log and finds that post in the server's record by a unique marker, then checks the form
 * fields. The second overrides a message loader to fetch a path whose answer cannot be parsed.
 */
package com.elvoria.common.net;

import static com.elvoria.testing.Await.await;
import static com.elvoria.testing.Await.posts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvoria.common.core.JCError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loaders against the server stand-in (started for the test run, see sdk/pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class AbsHttpLoaderTest {

    /**
     * Every field name the request form must carry; the test checks that each is present, and the
     * values of only three.
     */
    private static final String[] FORM_FIELDS = {"session_id", "app_id", "channel_id", "sub_channel_id",
            "system", "os_v", "app_pname", "app_vn", "direction", "brand", "model", "adid", "mnc", "mcc",
            "network", "language", "timezone", "ua", "sdkversion", "screen_size", "imei", "mac",
            "android_id", "android_q", "app_bundle_name", "device_vendor", "ext1", "ext2", "lat", "lng"};

    /**
     * JUnit makes a new test object for each test method, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    private final OnHttpLoaderListener listener = new OnHttpLoaderListener() {
        @Override
        public void onLoadStart(int type) {
            events.add("start " + type);
        }

        @Override
        public void onLoadFinish(int type, Object datas) {
            events.add("finish " + type + " " + datas);
        }

        @Override
        public void onLoadError(int type, String url, JCError error) {
            events.add("error " + type + " " + url);
        }

        @Override
        public void onLoadCanceled(int type) {
            events.add("canceled " + type);
        }
    };

    @Test
    public void logPostReachesStatEndpointWithAllFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String marker = "adv-" + System.nanoTime();
        // The marker is the fourth argument and comes back as ext1; nanoTime keeps it unique, so
        // posts from other tests or runs in the same record do not match.
        new LogHttpLoader(app, "jc1001", "Example", "sub1", marker, "advName").start(7, listener);
        // Waits for two callbacks: either start then finish, or start then error.
        await(() -> events.size() >= 2);
        assertEquals("[start 7, finish 7 ok]", events.toString());

        JSONObject fields = null;
        // posts(0) reads the whole record, and the loop keeps the last post whose path and ext1
        // both match.
        for (JSONObject post : posts(0)) {
            if ("/analytics".equals(post.getString("path"))
                    && marker.equals(post.getJSONObject("fields").optString("ext1"))) {
                fields = post.getJSONObject("fields");
            }
        }
        for (String name : FORM_FIELDS) {
            assertTrue("missing form field " + name, fields.has(name));
        }
        assertEquals("jc1001", fields.getString("app_id"));
        // The channel passed as "Example" arrives lowercased.
        assertEquals("example", fields.getString("channel_id"));
        assertEquals("advName", fields.getString("ext2"));
    }

    /** An answer the loader can't parse is an error, reported with the URL actually requested. */
    @Test
    public void unparsableAnswerIsReportedAsError() throws Exception {
        // The anonymous subclass fixes the type, the URL and an empty set of extra parameters, so
        // the loader tries to parse whatever that path answers.
        MsgHttpLoader loader = new MsgHttpLoader(RuntimeEnvironment.getApplication(), "jc1001", "example") {
            @Override
            protected int onPrepareType() {
                return 1;
            }

            @Override
            protected String onPrepareURL() {
                return "http://stat.example/analytics";
            }

            @Override
            protected Map<String, Object> reqParamEx() {
                return null;
            }
        };
        loader.start(3, listener);
        await(() -> events.size() >= 2);
        // The reported URL is the local server address, not the host onPrepareURL returned, so the
        // URL is changed before the request is made.
        assertEquals("[start 3, error 3 http://127.0.0.1:18650/analytics]", events.toString());
    }

}
