package com.quatalia.android;

import java.io.IOException;
import java.net.BindException;

import stubs.server.StubServer;

/** What the tests share: the stub server, started once for the whole run. */
public final class Support {

    public static void startServer() throws IOException {
        try {
            StubServer.start(StubServer.PORT);
        } catch (BindException alreadyRunning) {
            // An earlier test class (or the user) started it.
        }
    }
}
