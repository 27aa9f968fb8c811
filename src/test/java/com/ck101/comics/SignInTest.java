package com.ck101.comics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.ck101.comics.core.UserSession;
import com.ck101.comics.data.TaskExecutor;
import com.ck101.oauth2.AccessToken;
import com.ck101.oauth2.LoginActivity;
import com.ck101.oauth2.LoginActivity2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import static com.ck101.comics.IntroTest.dialog;
import static com.ck101.comics.IntroTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in through the login screen and the sign-in stand-in of the replacement server. Also holds
 * the steps the personal, settings and web page tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The signed-in user's tokens live in a singleton: a new process would start without them. */
    @After
    public void end() {
        UserSession.getInstance().logout();
    }

    /** The app's start, then Home; a start again ends the screens of the start before. */
    static ActivityController<MainFrameActivity> launch(ServerRule server) {
        if (IntroTest.main != null && !IntroTest.main.get().isDestroyed()) {
            IntroTest.main.get().finish();
        }
        IntroTest.openHome(server);
        return IntroTest.main;
    }

    /**
     * What follows a tap on a login link: the login screen comes up over the caller, its WebView
     * is sent where the authorization page redirects (the page itself is fetched here, as the
     * WebView would), and the caller comes back once the login screen has closed.
     */
    static void signIn(ServerRule server, ActivityController<? extends Activity> caller) throws Exception {
        ActivityController<LoginActivity> login = openLogin(server);
        WebView web = login.get().findViewById(com.ck101.oauth2.R.id.oauthWebLogin);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        redirect(web, page.getHeaderField("Location"));
        ServerRule.idleUntil(() -> login.get().isFinishing());
        overNetwork(() -> caller.restart().resume());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen that the app asked for (other screens it asked for are passed over). */
    static ActivityController<LoginActivity> openLogin(ServerRule server) {
        Intent intent;
        do {
            intent = server.next();
        } while (!LoginActivity.class.getName().equals(intent.getComponent().getClassName()));
        return server.start(LoginActivity.class, intent);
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

    @Test
    public void signsInFromHomeForTheDailyPoints() throws Exception {
        ActivityController<MainFrameActivity> main = launch(server);
        // a guest's first visit: the daily dialog offers the OPEN_APP points for logging in
        dialog("登入即可獲得 50 點苦勞值").findViewById(R.id.dialog_result_style2_btn2).performClick();
        signIn(server, main);

        assertEquals(System.getProperty("user.name"), UserSession.getInstance().getUserInfo().getUsername());
        assertTrue(AccessToken.getInstance().isValid());
        assertEquals("獲得 50 點苦勞值", text(dialog("歡迎來看漫畫").getWindow().getDecorView(), R.id.dialog_result_style1_text2));
        // the sign-in server's user info carries the points that the mission gave
        ServerRule.idleUntil(() -> UserSession.getInstance().getUserCredits() != null
                && UserSession.getInstance().getUserCredits().getCredit5() == 50);
    }

    @Test
    public void refusedAndCancelledSignInsLeaveAGuest() throws Exception {
        ActivityController<MainFrameActivity> main = launch(server);
        dialog("登入即可獲得 50 點苦勞值").findViewById(R.id.dialog_result_style2_btn2).performClick();
        ActivityController<LoginActivity> login = openLogin(server);
        WebView web = login.get().findViewById(com.ck101.oauth2.R.id.oauthWebLogin);
        String page = shadowOf(web).getLastLoadedUrl();

        // a code the server never issued: it refuses the exchange, the login page comes again
        assertTrue(redirect(web, server.url + "callback?code=0123"));
        assertEquals("登入時發生錯誤，請稍後再試", text(dialog("登入時發生錯誤").getWindow().getDecorView(), android.R.id.message));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertFalse(AccessToken.getInstance().hasTokens());

        // back leaves the login screen: still a guest
        login.get().onBackPressed();
        assertTrue(login.get().isFinishing());
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(AccessToken.getInstance().hasTokens());
    }

    /** The login screen as OAuthClient.login opens it, here as that class. */
    private ActivityController<? extends Activity> loginScreen(Class<? extends Activity> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("ck101_oauth2_appid", "app")
                .putExtra("ck101_oauth2_app_redirect_uri", server.url + "callback")
                .putExtra("ck101_oauth2_app_scope", new String[] {"basic"});
        return server.start(type, intent);
    }

    @Test
    public void bothLoginScreensLetALinkWithoutAHostLoad() {
        ActivityController<? extends Activity> login = loginScreen(LoginActivity.class);
        assertFalse(redirect(login.get().findViewById(com.ck101.oauth2.R.id.oauthWebLogin), "mailto:reader@example.com"));
        login = loginScreen(LoginActivity2.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(redirect(login.get().findViewById(com.ck101.oauth2.R.id.oauthWebLogin), "mailto:reader@example.com"));
    }

    @Test
    public void secondLoginScreenKeepsOneLoginOverAPause() {
        ActivityController<? extends Activity> login = loginScreen(LoginActivity2.class);
        login.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((LoginActivity2) login.get()).getSupportFragmentManager().getFragments().size());
    }
}
