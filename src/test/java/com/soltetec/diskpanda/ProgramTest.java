package com.soltetec.diskpanda;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.api.StandInApiServer;

/**
 * A test of the program against the stand-in API server, which runs for the test class. Each test
 * starts from a signed-out app and leaves none of its requests running behind it.
 */
public abstract class ProgramTest {

    protected static StandInApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInApiServer.start();
        // Read by MyApplication.onCreate, which runs before each test.
        System.setProperty("api.host", server.host());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("api.host");
        server.stop();
    }

    @Before
    @After
    public void signedOut() throws InterruptedException {
        ProgramRunner.signOutWhenSettled();
    }
}
