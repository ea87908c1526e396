/*
 * Every UI and EdenManager test goes through here: start before the first call, waitFor to let
 * background calls land, and stop in tearDown. The single server is held in a static field, so
 * only one runs at a time, and state reads the current one.
 */
package com.orange.myorange;

import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.orange.eden.EdenManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: runs the backend stand-in in-process on a free port, with a fresh state from
 * the seed, and points the app at it.
 */
public class Backend {

    private static BackendServer server;

    /** Starts a fresh stand-in and points EdenManager at it; a running one is stopped first. */
    public static BackendServer start() throws IOException {
        stop();
        // Port 0 lets the system pick a free port, which getPort then reads back for the base URL.
        // The seed file gives the initial state.
        server = new BackendServer(0, new File(BackendServer.DEFAULT_SEED));
        EdenManager.getInstance(RuntimeEnvironment.getApplication()).setBaseUrl("http://localhost:" + server.getPort() + "/");
        return server;
    }

    /**
     * Lets the app's background tasks and their answers on the main thread finish, and the gauge
     * animations (1 s) end: one left running would keep the next test's from getting frames.
     * Then stops the stand-in.
     */
    public static void stop() {
        final ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // AsyncTask's shared pool is a ThreadPoolExecutor. No active thread and an empty queue
        // mean no call is still running.
        waitFor(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // server is null when nothing was started, so stop can begin start and can run in the
        // tearDown of tests that never started a server.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The stand-in's live state. */
    public static JsonObject state() {
        // Throws NullPointerException when no server is running.
        return server.getState();
    }

    /** Idles the main looper until the condition holds (background tasks are real threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Waits 20 s at most. Each round runs the pending main-thread messages, then sleeps 20 ms
        // to give the real threads time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more after the loop, so one that became true right at the
        // deadline still passes.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
