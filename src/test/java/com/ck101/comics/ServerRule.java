package com.ck101.comics;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.ck101.comics.data.TaskExecutor;
import com.ck101.comics.server.ComicsServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement API server (stubs/server) on a free port for each test and points the
 * app's hosts at it. It also starts the activities that the app asks for, as Android would, and
 * closes them after the test (so that none stays registered with EventBus).
 */
public class ServerRule extends ExternalResource {

    public String url;
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private Intent started;

    @Override
    protected void before() throws Throwable {
        url = "http://127.0.0.1:" + ComicsServer.start(0) + "/";
        System.setProperty("comics.website.url", url);
        System.setProperty("comics.api.url", url);
        System.setProperty("comics.slice.url", url + "api/imgs-slice");
        System.setProperty("comics.oauth.url", url);
        // A device has an ANDROID_ID (sent by the config and CPI device requests); Robolectric's is null.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2b7c1e9a03d4b6");
    }

    @Override
    protected void after() {
        for (ActivityController<?> activity : activities) {
            activity.close();
        }
        // The tasks still running or queued end here (new ones are refused), so that none reaches
        // the next test; then the events they posted to the main thread are handed out, as
        // EventBus's main-thread poster stays stuck if its message is dropped with the looper.
        ExecutorService tasks = (ExecutorService) TaskExecutor.getInstance().getExcutor();
        tasks.shutdown();
        try {
            assertTrue(tasks.awaitTermination(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        TaskExecutor.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        ComicsServer.stop();
        System.clearProperty("comics.server.config.version");
        System.clearProperty("comics.server.cpi.ads");
    }

    /**
     * Runs the main looper, while the app's background threads (tasks, images) post to it, until
     * the condition holds; fails after 30 seconds (a slow machine).
     */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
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

    /**
     * Starts an activity with the intent the app gave, as Android would: the one before it pauses
     * and stops, and ends if it finished or the intent clears the task.
     */
    public <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<?> previous = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            previous.stop();
            boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            for (ActivityController<?> below : new ArrayList<>(activities)) {
                if (clear || below.get().isFinishing()) {
                    below.close();
                    activities.remove(below);
                }
            }
        }
        activities.add(activity);
        return activity;
    }

    /** Waits for the app to start an activity and returns its intent. */
    public Intent next() {
        idleUntil(() -> (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started;
    }

    /** Waits for the app to start an activity, checks its class and starts it. */
    public <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }
}
