/*
 * Base for the Robolectric tests: one API server runs for the whole test class, and its host
 * reaches the app through a system property. Each test is wrapped so it starts and ends signed
 * out. An application lifecycle callback records every activity created during the test. After the
 * test, closeActivities pauses, stops and destroys whatever the test left open.
 */
package com.soltetec.diskpanda;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.api.StandInApiServer;

/**
 * A test of the program against the stand-in API server, which runs for the test class. Each test
 * starts from a signed-out app and leaves none of its requests or activities running behind it.
 */
public abstract class ProgramTest {

    /**
     * Set once per test class by startServer, before any test or app code reads it.
     */
    protected static StandInApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInApiServer.start();
        // Read by MyApplication.onCreate, which runs before each test.
        System.setProperty("api.host", server.host());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so nothing read later can point at a
        // stopped host.
        System.clearProperty("api.host");
        server.stop();
    }

    /** The activities the test started, destroyed after it. */
    private final List<Activity> started = new ArrayList<>();
    /**
     * Keeps started in step with the app: an activity enters on create and leaves on destroy, so
     * the list holds only activities still alive.
     */
    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity activity, Bundle state) { started.add(activity); }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { started.remove(activity); }
    };

    @Before
    public void signedOut() throws InterruptedException {
        ProgramRunner.signOutWhenSettled();
        // Tracking starts only after sign-out, so the list collects activities from this point of
        // the test on.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
    }

    @After
    public void leave() throws InterruptedException {
        // Requests are stopped before the activities close. The tracker is removed only
        // afterwards, so the destroys still reach it and empty started.
        ProgramRunner.stopDownloads();
        closeActivities();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(tracker);
        ProgramRunner.signOutWhenSettled();
    }

    /**
     * Stops and destroys the activities the test started, as when the user leaves the app (a list
     * that refreshes itself then stops).
     */
    protected void closeActivities() {
        Instrumentation instrumentation = new Instrumentation();
        // Iterates a copy because each destroy runs the application's lifecycle callbacks, and the
        // tracker removes the activity from started while the loop is running.
        for (Activity activity : new ArrayList<>(started)) {
            // Activities that are already destroyed are skipped; the others go through pause, stop
            // and destroy, as when the user leaves.
            if (!activity.isDestroyed()) {
                instrumentation.callActivityOnPause(activity);
                instrumentation.callActivityOnStop(activity);
                instrumentation.callActivityOnDestroy(activity);
            }
        }
    }
}
