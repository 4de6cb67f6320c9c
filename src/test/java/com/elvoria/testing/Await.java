package com.elvoria.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waiting in tests: for the main looper, for the SDK's loader threads, and for what the server
 * stand-in records (system property standin.record).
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
