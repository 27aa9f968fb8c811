/*
 * Robolectric tests that drive the app's launch from the launcher intent through SplashActivity to
 * the welcome tour, the update dialog, the CPI gate, the ad splash and MainFrameActivity, with
 * ServerRule serving the answers. Each test reads its results back from shared preferences through
 * AppUtils, mostly the CPI record that record() loads afresh on every call. gate() stores
 * firstTime as false first, so the splash skips the tour and routes to the gate. System properties
 * set before a launch change what the server answers: a newer version number brings the update
 * dialog, and no CPI ads puts the gate in video mode. onCpiConfig receives TaskCPIGetConfig
 * results only while a test has registered this object with EventBus.
 */
package com.ck101.comics;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.data.object.ObjConfig;
import com.ck101.comics.data.object.ObjCpiConfig;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.data.object.retrun.ObjComicIndexReturn;
import com.ck101.comics.data.object.retrun.ObjUserMissionRemainReturn;
import com.ck101.comics.data.result.ResultGetCpiConfig;
import com.ck101.comics.data.task.TaskCPIGetConfig;
import com.ck101.comics.service.CpiTaskService;
import com.ck101.comics.utils.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobvista.msdk.out.RewardVideoListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher to the main screen: the launch splash and its routing, the welcome tour, the
 * update, the 18+ (CPI) gate in install mode and in video mode with its close warning, the ad
 * splash, and the watcher that ends an expired unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Volatile because the EventBus subscriber may write it on the thread that posts the event,
     * while idleUntil polls it from the test thread.
     */
    private volatile ResultGetCpiConfig cpiConfig;

    /**
     * Starts the activity that the package manager reports as the launcher entry, so the
     * manifest's routing is exercised rather than a hand-built intent.
     */
    private SplashActivity launch() {
        return server.start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    /** A later launch (the tour seen) that reaches the gate. */
    private ActivityController<CPISplashActivity> gate() {
        // Without this flag the splash shows the five-page tour instead of moving on to the gate.
        AppUtils.putBoolean(app, "firstTime", false);
        launch();
        return server.startNext(CPISplashActivity.class);
    }

    /**
     * Read again on every call, so each assertion sees the latest write to the "cpi" preferences
     * under "cpiPrefer".
     */
    private ObjCpiRecord record() {
        return AppUtils.getPref(app, "cpi", "cpiPrefer", ObjCpiRecord.class);
    }

    /**
     * The gate fills its texts only after the config request answers, so this polls rather than
     * checking once.
     */
    private static void waitForText(TextView view, String text) {
        ServerRule.idleUntil(() -> text.equals(view.getText().toString()));
    }

    /**
     * performClick returns true only when a click listener is set, so the assertion also checks
     * that the button is wired.
     */
    private static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(id).performClick());
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field inherited from a
     * superclass is not found and this throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Default-mode subscriber: it runs on whichever thread posts the result and keeps only the
     * latest one.
     */
    @Subscribe
    public void onCpiConfig(ResultGetCpiConfig result) {
        cpiConfig = result;
    }

    @Test
    public void launcherActivityShowsTheWelcomePage() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ComicsApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // Before it resumes, which starts the requests.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().start().visible().get();
        // Runs the work posted to the main looper, so the first page is bound while the requests
        // started on resume have not yet run.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = splash.findViewById(R.id.splash_view_pager);
        // One page until the start data arrives; the next test waits for five.
        assertEquals(1, pager.getAdapter().getCount());
        SimpleDraweeView page = pager.findViewById(R.id.welcome_page);
        // A drawee with a controller has had an image request set on it.
        assertTrue(page.hasController());
    }

    @Test
    public void firstRunLoadsTheStartDataThenTheTourOpensTheGate() {
        ViewPager pager = launch().findViewById(R.id.splash_view_pager);
        ServerRule.idleUntil(() -> pager.getAdapter().getCount() == 5);
        // What the chain fetched on its way: missions left, the config (no update), the home index
        // and the CPI token.
        assertNotNull(AppUtils.getPref(app, "config", "remain", ObjUserMissionRemainReturn.class).getData());
        // Version "17" is the app's own version here, so no update dialog shows; the update test
        // sets the server to "18" to get one.
        assertEquals("17", AppUtils.getPref(app, "config", "config", ObjConfig.class).getVersion());
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(AppUtils.getPref(app, "comic", "homePrefer", ObjComicIndexReturn.class).getData());
        // Later used to compute the unlock expiry: 24 hours is 86 400 seconds.
        assertEquals("24", record().getCPIExpireHour());
        assertFalse(record().getCPIUserToken().isEmpty());

        for (int page = 0; page < 5; page++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            // No activity may start before the last page's button is tapped.
            assertNull(shadowOf(app).getNextStartedActivity());
            // The page on screen is the one laid out at its position times the width.
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Pages are laid out side by side, so with a 1080-pixel-wide pager the page at
                // position 2 is the child whose left edge is 2160.
                if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                    assertTrue(pager.getChildAt(i).findViewById(R.id.welcome_btn).performClick());
                    break;
                }
            }
        }
        server.startNext(CPISplashActivity.class);
        assertFalse(AppUtils.getBoolean(app, "firstTime", true));
    }

    @Test
    public void gateLeftOnceThenLaunchesGoThroughTheAdSplash() {
        CPISplashActivity gate = gate().get();
        // The step text appears once the gate has its config in install mode.
        waitForText(gate.findViewById(R.id.cpi_step1_txt), "第一步：下載贊助 App");
        // Closing shows a warning dialog, and its confirm button leaves the gate.
        assertTrue(gate.findViewById(R.id.cpi_close).performClick());
        clickInDialog(R.id.confirm_btn);
        server.startNext(MainFrameActivity.class);
        // Confirming the close marks the gate as passed without unlocking, and the relaunch below
        // then routes through the ad splash instead of the gate.
        assertTrue(record().isCPIPass());
        assertFalse(record().isCPIUnlock());

        launch();
        server.startNext(ADSplashActivity.class);
        server.startNext(MainFrameActivity.class);
    }

    @Test
    public void updateDownloadsTheApkAndInstallsIt() throws Exception {
        // The server now reports version 18 against the app's 17, so the splash shows the update
        // dialog.
        System.setProperty("comics.server.config.version", "18");
        SplashActivity splash = launch();
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        clickInDialog(R.id.btnUpdateAlertEnter);

        // The user allows storage access.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, server.next().getAction());
        String[] storage = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(storage);
        // Robolectric does not answer a permission request itself, so the test grants the
        // permissions and delivers the result to the activity.
        splash.onRequestPermissionsResult(100, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent install = server.next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer as a content URI, not as a file path.
        assertEquals("content://com.ck101.comics.provider/external/cutmeco_release_1.0.17.apk", install.getDataString());
        File apk = new File(Environment.getExternalStorageDirectory(), "cutmeco_release_1.0.17.apk");
        // The download must be byte-for-byte the length of the file the server serves.
        assertEquals(new File("stubs/server/data/update.apk").length(), apk.length());
        // Once the permission change has run, no other app may write the package.
        ProcessHandle.current().children().forEach(process -> process.onExit().join());
        assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.updateProgress).getVisibility());
    }

    @Test
    public void installModeUnlocksOnceTheAdvertisedAppIsInstalledAndOpened() throws Exception {
        // Registered so that onCpiConfig receives the config fetched at the end of the test.
        EventBus.getDefault().register(this);
        ActivityController<CPISplashActivity> gate = gate();
        TextView step1 = gate.get().findViewById(R.id.cpi_step1_btn);
        TextView step2 = gate.get().findViewById(R.id.cpi_step2_btn);
        waitForText(step1, "前往下載");
        assertTrue(step1.performClick());
        // The download button opens the store page of the advertised package.
        assertEquals("market://details?id=com.example.sponsor.game", server.next().getDataString());

        // The user installs the app from the store and comes back.
        ComponentName game = new ComponentName("com.example.sponsor.game", "com.example.sponsor.game.Main");
        // Registering a launcher activity for the package makes the app find it installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // The gate checks for the installed app again on resume.
        gate.pause().resume();
        // The second button switches to its normal drawable once the install is seen, and only
        // then is it tapped.
        ServerRule.idleUntil(() -> shadowOf(step2.getBackground()).getCreatedFromResId() == R.drawable.style_cpi_button_normal);
        assertTrue(step2.performClick());
        assertEquals(game, server.next().getComponent());
        assertTrue(record().isCPIUnlock());
        // For example, if now is T seconds, the expiry must be T + 86 400, within 5 seconds.
        assertEquals(System.currentTimeMillis() / 1000 + 24 * 3600, Long.parseLong(record().getCPIExpireTimestamp()), 5);

        // With the unlock set, resuming the gate moves on to the main frame.
        gate.pause().resume();
        server.startNext(MainFrameActivity.class);
        // The impression, install and open reached the server.
        cpiConfig = null;
        new TaskCPIGetConfig().exec();
        ServerRule.idleUntil(() -> cpiConfig != null);
        ObjCpiConfig.CpiDataBean ad = cpiConfig.getResult().getData().get(0);
        assertFalse(ad.getImpression_date().isEmpty() || ad.getInstall_date().isEmpty() || ad.getOpen_date().isEmpty());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void videoModeUnlocksOnACompletedViewUntilTheUnlockExpires() throws Exception {
        // With no CPI ads from the server, the gate falls back to video mode and step one offers a
        // video instead.
        System.setProperty("comics.server.cpi.ads", "none");
        CPISplashActivity gate = gate().get();
        TextView step1 = gate.findViewById(R.id.cpi_step1_btn);
        waitForText(step1, gate.getString(R.string.ui_cpi_step1_default_click_watch_ad));
        // The stand-in's video closes before its end: nothing unlocks.
        assertTrue(step1.performClick());
        // Close, then stay.
        assertTrue(gate.findViewById(R.id.cpi_close).performClick());
        // Cancelling keeps the user on the gate: the dialog closes and no activity starts.
        clickInDialog(R.id.cancel_btn);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(record().isCPIUnlock());

        // A completed view, which only a test reports.
        RewardVideoListener listener = (RewardVideoListener) field(field(gate, "rewardVideoHandler"), "rewardVideoListener");
        listener.onAdClose(true, null, 1F);
        ActivityController<MainFrameActivity> main = server.startNext(MainFrameActivity.class);
        assertTrue(record().isCPIUnlock());

        // The main frame runs the watcher: an unexpired unlock stays,
        Intent watch = shadowOf(app).getNextStartedService();
        // Builds the watcher service from the very intent that the main frame started.
        ServiceController<CpiTaskService> watcher = Robolectric.buildService(CpiTaskService.class, watch).create().startCommand(0, 1);
        // Gives the watcher time to run its check while the unlock has not expired.
        Thread.sleep(1500);
        assertTrue(record().isCPIUnlock());
        // Pausing the main frame stops the watcher, so the expired case below starts a fresh one
        // on resume.
        main.pause();
        assertEquals(watch.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        watcher.destroy();

        // an expired one is reset and the gate opens again.
        ObjCpiRecord expired = record();
        // An expiry one second in the past counts as expired.
        expired.setCPIExpireTimestamp(String.valueOf(System.currentTimeMillis() / 1000 - 1));
        AppUtils.putPref(app, "cpi", "cpiPrefer", expired);
        main.resume();
        Robolectric.buildService(CpiTaskService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // An expired unlock resets the record and reopens the gate.
        assertEquals(CPISplashActivity.class.getName(), server.next().getComponent().getClassName());
        assertFalse(record().isCPIPass() || record().isCPIUnlock());
        // The expiry is reset to "0", not removed.
        assertEquals("0", record().getCPIExpireTimestamp());
    }
}
