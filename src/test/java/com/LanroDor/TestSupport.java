/*
 * A JUnit base class for tests that talk to the server. Before each test it clears the app's
 * cached statics and then starts a NewsServer on port 8089, where the app's requests arrive. After
 * each test it stops that server. waitFor lets a test poll for work finished by background
 * threads.
 */
package com.LanroDor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.LanroDor.data.DBS;
import com.LanroDor.pops.popSources;
import com.LanroDor.pops.showpopcomment;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * What the tests share: a fresh process's statics, and waiting for background work. A test class
 * that extends it starts each test as a new process, with the server's stand-in up.
 */
public abstract class TestSupport {
    /**
     * Tests read what the app sent through server.stored(name), one map of fields per request.
     */
    protected NewsServer server;

    @Before
    public void startProcessAndServer() throws Exception {
        // Robolectric gives each test a new application, so a cached DBS would keep the previous
        // test's context and database.
        freshProcess();
        server = NewsServer.start(8089);
    }

    @After
    public void stopServer() {
        // Stopping the server frees port 8089 for the next test's start.
        server.stop();
    }

    /** Forgets the app's cached singletons, as a new process would start without them. */
    public static void freshProcess() {
        ReflectionHelpers.setStaticField(DBS.class, "mInstance", null);
        ReflectionHelpers.setStaticField(popSources.class, "dialogFragment", null);
        ReflectionHelpers.setStaticField(showpopcomment.class, "dialogFragment", null);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the tasks that background threads posted to the main thread, so their
            // results land before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked once more after the deadline before the test fails, and
            // polling waits 20 ms between tries.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
