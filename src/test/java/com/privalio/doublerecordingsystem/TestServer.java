package com.privalio.doublerecordingsystem;

import java.io.IOException;

import server.RecordServer;

/**
 * Starts the backend stand-in once on a free loopback port and points constants.Constant at it
 * (system property record.server). Call get() before anything loads Constant, e.g. in @Before.
 */
public final class TestServer {

    private static RecordServer server;

    private TestServer() {
    }

    public static synchronized RecordServer get() {
        if (server == null) {
            try {
                server = RecordServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("record.server", server.getUrl());
        }
        return server;
    }
}
