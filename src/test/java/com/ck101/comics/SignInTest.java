package com.ck101.comics;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.ck101.comics.core.UserSession;
import com.ck101.comics.data.TaskExecutor;
import com.ck101.oauth2.AccessToken;
import com.ck101.oauth2.LoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * The app as it starts: the splash fetches the config and missions (and a signed-in user's
     * collection), then the main frame opens on Home.
     */
    static ActivityController<MainFrameActivity> launch() {
        closeAll();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ServerRule.idleUntil(() -> UserSession.getInstance().getConfig() != null
                && UserSession.getInstance().findRemainTask("ADD_COLLECT") != null);
        splash.pause().stop();
        ActivityController<MainFrameActivity> main = Robolectric.buildActivity(MainFrameActivity.class).setup();
        started.add(splash);
        started.add(main);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * What follows a tap on a login link: the login screen comes up over the caller, its WebView
     * is sent where the authorization page redirects (the page itself is fetched here, as the
     * WebView would), and the caller comes back once the login screen closes.
     */
    static void signIn(ActivityController<? extends Activity> caller) throws Exception {
        ActivityController<LoginActivity> login = openLogin(caller);
        WebView web = login.get().findViewById(com.ck101.oauth2.R.id.oauthWebLogin);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        redirect(web, page.getHeaderField("Location"));
        ServerRule.idleUntil(() -> login.get().isFinishing());
        login.pause().stop().destroy();
        overNetwork(() -> caller.restart().resume());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs a step with the app's tasks held back until it is done, as over a real network, whose
     * answers never come while the screen is still being rebuilt in the same step.
     */
    static void overNetwork(Runnable step) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.getInstance().getExcutor();
        CountDownLatch held = new CountDownLatch(pool.getMaximumPoolSize());
        CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
            pool.execute(() -> {
                held.countDown();
                try {
                    done.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        try {
            held.await();
            step.run();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            done.countDown();
        }
    }

    static ActivityController<LoginActivity> openLogin(ActivityController<? extends Activity> caller) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !LoginActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertTrue("no login screen", intent != null);
        caller.pause();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        caller.stop();
        started.add(login);
        return login;
    }

    /** The view of that id in the last shown dialog that shows it. */
    static <T extends View> T dialogView(int id) {
        ServerRule.idleUntil(() -> shownView(id) != null);
        return shownView(id);
    }

    private static <T extends View> T shownView(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        return null;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static boolean redirect(WebView web, final String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    private static void closeAll() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        started.clear();
    }

    @After
    public void after() {
        end();
    }

    /** The process ends: its screens go, and with them the signed-in user. */
    static void end() {
        closeAll();
        UserSession.getInstance().logout();
    }

    @Test
    public void signsInFromHomeForTheDailyPoints() throws Exception {
        ActivityController<MainFrameActivity> main = launch();
        // a guest's first visit: the daily dialog offers the OPEN_APP points for logging in
        assertEquals("登入即可獲得 10 點苦勞值", text(dialogView(R.id.dialog_result_style2_text2)));
        dialogView(R.id.dialog_result_style2_btn2).performClick();
        signIn(main);

        assertEquals(System.getProperty("user.name"), UserSession.getInstance().getUserInfo().getUsername());
        assertTrue(AccessToken.getInstance().isValid());
        assertEquals("歡迎來看漫畫", text(dialogView(R.id.dialog_result_style1_title2)));
        // the sign-in server's user info carries the points the mission gave
        ServerRule.idleUntil(() -> UserSession.getInstance().getUserCredits() != null);
        assertEquals(10, UserSession.getInstance().getUserCredits().getCredit5());
    }

    @Test
    public void refusedAndCancelledSignInsLeaveAGuest() throws Exception {
        ActivityController<MainFrameActivity> main = launch();
        dialogView(R.id.dialog_result_style2_btn2).performClick();
        ActivityController<LoginActivity> login = openLogin(main);
        WebView web = login.get().findViewById(com.ck101.oauth2.R.id.oauthWebLogin);
        String page = shadowOf(web).getLastLoadedUrl();

        // a code the server never issued: it refuses the exchange, the login page comes again
        assertTrue(redirect(web, server.url + "callback?code=0123"));
        assertEquals("登入時發生錯誤，請稍後再試",
                text(dialogView(android.R.id.message)));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertFalse(AccessToken.getInstance().hasTokens());

        // back leaves the login screen: still a guest
        login.get().onBackPressed();
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(AccessToken.getInstance().hasTokens());
    }
}
