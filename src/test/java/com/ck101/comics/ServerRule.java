package com.ck101.comics;

import android.os.Looper;

import com.ck101.comics.data.TaskExecutor;
import com.ck101.comics.server.ComicsServer;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement API server (stubs/server) on a free port for each test and points the
 * app's hosts at it.
 */
public class ServerRule extends ExternalResource {

    public String url;

    @Override
    protected void before() throws Throwable {
        url = "http://127.0.0.1:" + ComicsServer.start(0) + "/";
        System.setProperty("comics.website.url", url);
        System.setProperty("comics.api.url", url);
        System.setProperty("comics.slice.url", url + "api/imgs-slice");
        System.setProperty("comics.oauth.url", url);
    }

    @Override
    protected void after() {
        TaskExecutor.recycle();
        ComicsServer.stop();
        System.clearProperty("comics.server.config.version");
        System.clearProperty("comics.server.cpi.ads");
    }

    /**
     * Runs the main looper, while the app's background threads (tasks, images) post to it, until
     * the condition holds; fails after 10 seconds.
     */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
