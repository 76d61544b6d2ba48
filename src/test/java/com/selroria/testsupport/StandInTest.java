package com.selroria.testsupport;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** A test against the server stand-in: started, with the app set up, before each test and stopped after it. */
public abstract class StandInTest {

    protected static StubServer server;

    @Before
    public void startStandIn() throws Exception {
        server = StubServer.start(0);
        AppDriver.app();
    }

    @After
    public void stopStandIn() {
        server.stop();
    }
}
