package com.elvoria.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Waiting in tests: for the main looper, for the SDK's loader threads, and for what the server
 * stand-in records (system property standin.record), read as its posts and their stat events.
 */
public final class Await {

    private Await() {
    }

    /** Everything the server stand-in has recorded so far. */
    public static String record() {
        try {
            return new String(Files.readAllBytes(Paths.get(System.getProperty("standin.record"))));
        } catch (Exception e) {
            return "";
        }
    }

    /** The posts recorded from character offset from of the record on, each a JSON object. */
    public static List<JSONObject> posts(int from) {
        String record = record();
        List<JSONObject> posts = new ArrayList<>();
        // only whole lines: a post may be half written
        int end = record.lastIndexOf('\n') + 1;
        for (String line : record.substring(Math.min(from, end), end).split("\n")) {
            try {
                if (!line.isEmpty()) {
                    posts.add(new JSONObject(line));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(line, e);
            }
        }
        return posts;
    }

    /** The stat events (entries of each post's message) from offset from on whose field has the value. */
    public static List<JSONObject> events(int from, String field, String value) {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject post : posts(from)) {
            JSONArray message = post.optJSONArray("message");
            for (int i = 0; message != null && i < message.length(); i++) {
                if (value.equals(message.optJSONObject(i).optString(field))) {
                    events.add(message.optJSONObject(i));
                }
            }
        }
        return events;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits (up to 5 s) until no loader thread runs and their results reached the main looper. */
    public static void awaitLoaders() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean running = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                running |= "AbsHttpLoader".equals(thread.getName());
            }
            if (!running) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(20);
        }
    }
}
