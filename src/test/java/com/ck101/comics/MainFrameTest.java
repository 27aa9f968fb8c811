/*
 * Robolectric tests of MainFrameActivity's back handling and cache cleanup, deep links, push
 * notifications and the token refresh, with ServerRule serving the answers. launchedBefore runs
 * the splash until the config is stored, for tests that need a prior launch. open resolves a link
 * through the manifest, starts DeepLinkActivity, follows it through ADSplashActivity into
 * MainFrameActivity and returns the fragment in the container, so each link is judged by the
 * fragment it shows. The push test drives MessageingService with intents shaped like Firebase
 * messages and inspects the notifications that result.
 */
package com.ck101.comics;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ck101.comics.data.object.ObjConfig;
import com.ck101.comics.fragment.ComicIntroFragment;
import com.ck101.comics.fragment.ComicReaderFragment;
import com.ck101.comics.fragment.FirstLevelFragment;
import com.ck101.comics.fragment.SearchFragment;
import com.ck101.comics.service.CpiTaskService;
import com.ck101.comics.service.InstanceIdService;
import com.ck101.comics.service.MessageingService;
import com.ck101.comics.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main frame (back, exit, cache, the CPI watcher service), deep links through the ad splash
 * into the main frame, push notifications and the token refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Leaves a stored config behind, which the main frame and the token refresh rely on.
     */
    private void launchedBefore() {
        // The app has been launched before: its splash fetched and kept the config.
        server.start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ServerRule.idleUntil(() -> AppUtils.getPref(app, "config", "config", ObjConfig.class) != null);
    }

    /**
     * Gives the fragment currently in the container, which tells which page the main frame shows.
     */
    private static Fragment root(MainFrameActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
    }

    /**
     * Returns whether the press finished the activity, after the main looper has run what the
     * press posted.
     */
    private static boolean back(MainFrameActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return main.isFinishing();
    }

    /** Opens a link as the system would: through the activity that the manifest gives it. */
    private Fragment open(String link, Bundle appLinkData) {
        // The app link data rides as an extra, as the link opener passes it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("al_applink_data", appLinkData);
        // Checks that the manifest routes the link to DeepLinkActivity before starting it by hand.
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        server.start(DeepLinkActivity.class, view);
        server.startNext(ADSplashActivity.class);
        return root(server.startNext(MainFrameActivity.class).get());
    }

    @Test
    public void backPopsThenExitsOnASecondPressAndStopClearsTheCache() throws Exception {
        launchedBefore();
        ActivityController<MainFrameActivity> controller = server.start(MainFrameActivity.class, new Intent(app, MainFrameActivity.class));
        MainFrameActivity main = controller.get();
        assertTrue(root(main) instanceof FirstLevelFragment);
        // The main frame starts the CPI watcher as soon as it starts.
        assertEquals(CpiTaskService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        assertTrue(main.findViewById(R.id.sort_search_icon).performClick());
        ServerRule.idleUntil(() -> root(main) instanceof SearchFragment);
        // The first back pops the search page, the second only warns with a toast, and the third
        // finishes the activity.
        assertFalse(back(main));
        assertTrue(root(main) instanceof FirstLevelFragment);
        assertFalse(back(main));
        assertEquals(main.getString(R.string.ac_exit_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(back(main));

        // A file placed in the cache directory, which must be gone after stop.
        File cached = new File(main.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        controller.pause().stop();
        // Stopping the main frame also stops the watcher.
        assertEquals(CpiTaskService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(cached.exists());
    }

    @Test
    public void shareLinksOpenTheComicOrTheReaderAndOthersTheHome() {
        // No comic id, before the app's first launch: the ad splash loads the config, then the home.
        assertTrue(open("https://comics.example/share?vid=102", null) instanceof FirstLevelFragment);
        // A first launch through a link stores the config on the way.
        ServerRule.idleUntil(() -> AppUtils.getPref(app, "config", "config", ObjConfig.class) != null);
        // A new user: the home opens the 18+ gate.
        assertEquals(CPISplashActivity.class.getName(), server.next().getComponent().getClassName());

        // A cid alone opens that comic's intro.
        Fragment intro = open("https://comics.example/share?cid=1", null);
        assertTrue(intro instanceof ComicIntroFragment);
        assertEquals(1, intro.getArguments().getInt("COMIC_ID"));

        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://comics.example/share?cid=1&vid=102");
        // This link carries no ids itself, so the ids come from target_url in the app link data,
        // and a vid there opens the reader.
        Fragment reader = open("cutmecoapp://share", appLink);
        assertTrue(reader instanceof ComicReaderFragment);
        assertEquals(102, reader.getArguments().getInt("VOL_ID"));
    }

    @Test
    public void pushShowsANotificationThatOpensItsLinkAndATokenRefreshResendsTheConfig() throws Exception {
        launchedBefore();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.body", "新的一話上架了")
                .putExtra("link", "https://comics.example/share?cid=2");
        // Delivers the message to the service as the messaging framework would.
        ServiceController<MessageingService> push = Robolectric.buildService(MessageingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // On Android 8 and later the channel must exist before the notification is posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // A notification without a channel is dropped by Android 8 and later.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("新的一話上架了", shadowOf(notification).getContentText());
        // Sending the content intent starts the link's activity, and the test reads back the
        // intent it started.
        notification.contentIntent.send();
        Intent tap = server.next();
        assertEquals("https://comics.example/share?cid=2", tap.getDataString());
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        // Later messages without a link (data without it, then a notification alone) are shown
        // and carry no earlier link.
        Intent noLink = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.notification.body", "新的一話上架了");
        // A data message with a campaign but no link, then a notification alone; both reuse one
        // service instance.
        push.withIntent(new Intent(noLink).putExtra("campaign", "7")).startCommand(0, 2);
        push.withIntent(noLink).startCommand(0, 3);
        assertTrue(shadowOf(manager).getAllNotifications().size() > 1);
        for (Notification later : shadowOf(manager).getAllNotifications()) {
            if (later != notification) {
                // Each later notification's saved intent has empty data, so no link leaks from an
                // earlier message.
                assertEquals("", shadowOf(later.contentIntent).getSavedIntent().getDataString());
            }
        }

        // The stored config is cleared so that the wait below can only pass once the refresh has
        // fetched it again.
        AppUtils.putPref(app, "config", "config", null);
        Robolectric.buildService(InstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        ServerRule.idleUntil(() -> AppUtils.getPref(app, "config", "config", ObjConfig.class) != null);
    }
}
