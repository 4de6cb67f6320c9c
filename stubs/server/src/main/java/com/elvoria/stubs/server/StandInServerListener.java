/*
 * Part of the stand-in for the ELVORIA SDK's servers: starts StandInServer for a test run.
 */
package com.elvoria.stubs.server;

import java.io.File;
import java.io.IOException;
import java.net.BindException;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * A JUnit RunListener (surefire's "listener" property) that starts the server stand-in before the
 * tests, from the system properties standin.port, standin.data and standin.record, and stops it
 * after them. When the port is taken, the server already running there is used.
 */
public class StandInServerListener extends RunListener {

    private StandInServer server;

    @Override
    public void testRunStarted(Description description) throws IOException {
        int port = Integer.getInteger("standin.port", StandInServer.DEFAULT_PORT);
        File data = new File(System.getProperty("standin.data", "example/server-data"));
        File record = new File(System.getProperty("standin.record", "target/standin-posts.jsonl"));
        try {
            server = StandInServer.start(port, data, record);
            System.out.println("[standin] server on 127.0.0.1:" + port + ", data " + data + ", record " + record);
        } catch (BindException e) {
            System.out.println("[standin] port " + port + " is taken: the tests use the server running there");
        }
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
