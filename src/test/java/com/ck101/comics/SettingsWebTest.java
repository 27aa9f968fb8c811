/*
 * Robolectric tests that drive the settings screen and the in-app web page against the local
 * server that ServerRule starts for each test. Each test opens Home through SignInTest.launch,
 * reaches the settings fragment from the personal page, taps rows and buttons, and checks labels,
 * dialogs, fragment arguments and the WebView's last loaded URL. Calls from page script are made
 * by invoking the WebView's JavaScript object through reflection. Sign-ins go through
 * SignInTest.signIn, and the singleton session is logged out after every test.
 */
package com.ck101.comics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.fragment.SettingFragment;
import com.ck101.comics.fragment.WebFragment;

import cc.popin.sdk.PopinRecommendListener;
import cc.popin.sdk.PopinRecommendView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.time.Duration;

import static com.ck101.comics.PersonalTest.await;
import static com.ck101.comics.PersonalTest.find;
import static com.ck101.comics.PersonalTest.view;
import static com.ck101.comics.IntroTest.dialog;
import static com.ck101.comics.PersonalTest.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsWebTest {

    /**
     * Every expected page address below is built from server.url, because the pages are served
     * from the port this rule picked.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Set at the start of each test; the helpers below read it, so they throw NullPointerException
     * if called before launch.
     */
    private ActivityController<MainFrameActivity> main;

    @After
    public void end() {
        // The session singleton outlives the test, so a sign-in left here would change the next
        // test's screens.
        UserSession.getInstance().logout();
    }

    private void settings() {
        // Personal tab 0 holds the settings button; waiting for SettingFragment makes sure the
        // later view lookups find its views.
        PersonalTest.personal(main, 0).getView().findViewById(R.id.personal_setting_button).performClick();
        await(main, SettingFragment.class);
    }

    /** Taps the social row at that position; returns the web page it opened, if any. */
    private WebFragment social(int position) {
        ListView list = view(main, R.id.setting_social_list);
        // performItemClick needs a row view, so one is built from the adapter without a
        // convertView; the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Commits the transaction that the click queued, so find sees the new WebFragment now; it
        // returns null if the row opened no page, as the share row does.
        main.get().getSupportFragmentManager().executePendingTransactions();
        return find(main.get().getSupportFragmentManager(), WebFragment.class);
    }

    private String page(WebFragment web) {
        return web.getArguments().getString("TITLE_NAME") + " " + web.getArguments().getString("URL");
    }

    private WebView webView() {
        // Waits for the WebFragment on every call, so a page opened after a back step is found
        // again.
        return await(main, WebFragment.class).getView().findViewById(R.id.webContent);
    }

    /** The page calls the app's JavaScript object. */
    private void notify(String name, Object... args) throws Exception {
        Object bridge = shadowOf(webView()).getJavascriptInterface("cutmeco");
        // Methods are matched by name only, so args must fit every public method with that name.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
            }
        }
        // Bridge methods may post work to the main thread; idling runs it before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String loaded() {
        // Null while nothing has been loaded, which the offline case relies on.
        return shadowOf(webView()).getLastLoadedUrl();
    }

    @Test
    public void settingsSignInAndOut() throws Exception {
        main = SignInTest.launch(server);
        // A comic is read first so that the history has an entry to collect later.
        PersonalTest.read("貓咪偵探社");
        settings();
        TextView button = view(main, R.id.setting_login_btn);
        assertEquals("登入", label(button));
        button.performClick();
        SignInTest.signIn(server, main);
        assertEquals("登出", label(button));
        // The sign-in server reports the JVM's user.name as the username.
        assertEquals(System.getProperty("user.name"), label(view(main, R.id.setting_user_name)));

        // back to the history to collect, then out again
        view(main, R.id.frame_top_tool_bar_click_area).performClick();
        PersonalTest.collectNewest(main);
        // Collecting needs a signed-in user; confirming the result dialog leaves one comic in the
        // database.
        dialog("收藏成功").findViewById(R.id.dialog_result_style4_btn).performClick();
        assertEquals(1, ComicDbManager.getCollectedComics().size());
        settings();
        view(main, R.id.setting_login_btn).performClick();
        // Logout is confirmed through the dialog's first button.
        dialog("確定要登出嗎？").findViewById(R.id.dialog_result_style3_btn1).performClick();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("登入", label(view(main, R.id.setting_login_btn)));
        assertEquals("尚未登入", label(view(main, R.id.setting_user_name)));
        // Logging out also empties the locally collected comics.
        assertEquals(0, ComicDbManager.getCollectedComics().size());
        // The personal page shows its login prompt asynchronously, hence the wait.
        ServerRule.idleUntil(() -> main.get().findViewById(R.id.personal_login).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsCacheAppsAndPages() throws Exception {
        main = SignInTest.launch(server);
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages/page.png");
        // mkdirs returns false if the folder already exists, so the assertion also checks that the
        // cache starts without it.
        assertTrue(cached.getParentFile().mkdirs());
        // 2 * 1024 * 1024 = 2097152 zero bytes, which the settings page shows as about 2 MB.
        Files.write(cached.toPath(), new byte[2 * 1024 * 1024]);
        settings();
        // the files' 2 MB (and what else the app cached)
        assertTrue(label(view(main, R.id.setting_cache_size)).matches("快取大小：2(\\.\\d)? MB"));
        view(main, R.id.setting_clear_cache_btn).performClick();
        assertEquals("快取大小：0", label(view(main, R.id.setting_cache_size)));
        assertFalse(cached.exists());
        ListView apps = view(main, R.id.setting_share_list);
        assertEquals("推薦 App", label(apps.getAdapter().getView(0, null, apps).findViewById(R.id.setting_recommend_name)));

        // feedback on a device without Messenger: the fan page instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an activity that nothing resolves fails, so row 0's
        // Messenger intent gives way to the fan page.
        assertEquals("範例漫畫粉絲團 " + server.url + "pages/fan-page", page(social(0)));
        // Each pop removes the WebFragment, so the next find only sees the page opened by the next
        // tap.
        main.get().getSupportFragmentManager().popBackStackImmediate();
        assertEquals("範例漫畫粉絲團 " + server.url + "pages/fan-page", page(social(2)));
        main.get().getSupportFragmentManager().popBackStackImmediate();
        assertEquals("免責聲明 " + server.url + "pages/disclaimer", page(social(3)));
        main.get().getSupportFragmentManager().popBackStackImmediate();
        assertEquals("隱私權政策 " + server.url + "pages/privacy", page(social(4)));
    }

    @Test
    public void sharingTheAppEarnsPointsAfterSignIn() throws Exception {
        main = SignInTest.launch(server);
        settings();
        social(1);
        // The share row starts a chooser for a result; the actual share intent is carried inside
        // it as EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(main.get()).getNextStartedActivityForResult();
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("一起來看漫畫", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("好看的漫畫都在這裡 " + server.url + "pages/landing", share.getStringExtra(Intent.EXTRA_TEXT));
        // Feeding RESULT_OK back is what triggers the points dialog below.
        shadowOf(main.get()).receiveResult(chooser.intent, Activity.RESULT_OK, null);

        // a guest is offered the SHARE_APP points for logging in; signed in, they are earned
        dialog("獲得 20 點苦勞值").findViewById(R.id.dialog_result_style2_btn2).performClick();
        SignInTest.signIn(server, main);
        dialog("每日最多可獲得 1 次");
        assertEquals("登出", label(view(main, R.id.setting_login_btn)));
        // and the button now offers to log out
        view(main, R.id.setting_login_btn).performClick();
        dialog("確定要登出嗎？");
    }

    @Test
    public void webPageLoadsAndAnswersItsPage() throws Exception {
        main = SignInTest.launch(server);
        settings();
        social(3);
        String url = server.url + "pages/disclaimer";
        assertEquals(url, loaded());
        // covered while the page loads
        View cover = view(main, R.id.web_content_loading_cover);
        // Robolectric never calls the WebViewClient itself, so the test calls onPageStarted and
        // onPageFinished to see the cover toggle.
        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), url, null);
        assertEquals(View.VISIBLE, cover.getVisibility());
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), url);
        assertEquals(View.GONE, cover.getVisibility());

        // the page asks a guest to log in: after the sign-in it comes again through a short login
        notify("login", url + "?member=1");
        // The WebView is blanked while the login screen is up.
        assertEquals("about:blank", loaded());
        SignInTest.signIn(server, main);
        ServerRule.idleUntil(() -> loaded().startsWith("https://auth.portal.example/"));
        // The original URL with its query must come back encoded as redirect_to, after a hex
        // token.
        assertTrue(loaded(), loaded().matches(".*act=short_login&token=[0-9a-f]+&redirect_to=" + Uri.encode(url + "?member=1")));

        // share: Facebook login and /me, the share dialog, then the landing page
        notify("share", "{\"feed_id\":\"8\",\"link\":\"" + url + "\",\"hashtag\":\"#comics\"}");
        ServerRule.idleUntil(() -> loaded().contains("/landing?"));
        // The backreference makes fb_post_id start with the same fb_id:
        // fb_id=42&fb_post_id=42_7&feed_id=8 matches, fb_post_id=43_7 would not.
        assertTrue(loaded(), loaded().matches(".*landing\\?fb_id=(\\d+)&fb_post_id=\\1_\\d+&feed_id=8"));
        String landing = loaded();
        notify("openWeb", url);
        // openWeb leaves this WebView on the landing page.
        assertEquals(landing, loaded());
        notify("close");
        // close removes the web page fragment entirely.
        assertNull(find(main.get().getSupportFragmentManager(), WebFragment.class));
    }

    @Test
    public void eventPageAndOfflinePage() throws Exception {
        main = SignInTest.launch(server);
        // Personal tab 2 holds the exchange center button.
        PersonalTest.personal(main, 2);
        view(main, R.id.img_ck_shopping_exchange_center).performClick();
        assertEquals(server.url + "pages/event-center", loaded());
        // the event style: the bar with its title, without the function area
        WebFragment event = await(main, WebFragment.class);
        // The event style shows the top navigation bar and hides the function area.
        assertEquals(View.VISIBLE, event.getView().findViewById(R.id.comic_app_top_nav).getVisibility());
        assertEquals(View.GONE, event.getView().findViewById(R.id.frame_top_function_area).getVisibility());
        // signed in from the page, the points reach the effort page's login placeholder underneath
        notify("login", server.url + "pages/event-center");
        SignInTest.signIn(server, main);
        ServerRule.idleUntil(() -> UserSession.getInstance().getUserCredits() != null);
        // Any EventBus log line naming PersonalEffortFragment fails the test.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("EventBus")) {
            assertFalse(log.msg, log.msg.contains("PersonalEffortFragment"));
        }
        main.get().getSupportFragmentManager().popBackStackImmediate();

        // offline: the network dialog, retried until the network is back
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later; a null active network is what makes the app
        // see itself as offline.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        settings();
        social(4);
        // Offline, nothing is loaded into the WebView.
        assertNull(loaded());
        View retry = ShadowDialog.getLatestDialog().findViewById(R.id.no_network_btn);
        retry.performClick();
        retry.performClick();
        // The second button closes the network failure dialog without leaving the app.
        dialog("網路連線失敗").findViewById(R.id.dialog_result_style3_btn2).performClick();
        // the settings button opens the device's Wi-Fi settings
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo wifi = new ResolveInfo();
        wifi.activityInfo = new ActivityInfo();
        wifi.activityInfo.packageName = "com.android.settings";
        wifi.activityInfo.name = "com.android.settings.Settings$WifiSettingsActivity";
        // Under checkActivities(true), the Wi-Fi settings intent only starts once a resolver is
        // registered for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Settings.ACTION_WIFI_SETTINGS), wifi);
        retry.performClick();
        dialog("網路連線失敗").findViewById(R.id.dialog_result_style3_btn1).performClick();
        // server.next reads the intent the app started from the application's shadow.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, server.next().getAction());
        shadowOf(network).setActiveNetworkInfo(online);
        retry.performClick();
        retry.performClick();
        // Once the network is back, the retries hide the retry view and the privacy page loads.
        ServerRule.idleUntil(() -> !retry.isShown());
        assertEquals(server.url + "pages/privacy", loaded());
    }

    @Test
    public void recommendViewReportsThePageItLoaded() {
        // The view builds its own WebView as child 0.
        PopinRecommendView popin = new PopinRecommendView(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener write a result that the test can read.
        String[] loaded = new String[1];
        popin.setListener(new PopinRecommendListener() {
            public void onViewSizeChanged(int width, int height) { }
            public void onUrlChanged(String url) { }
            public void onPopinLoad(String url) { loaded[0] = url; }
        });
        WebView web = (WebView) popin.getChildAt(0);
        // The client callback is called by hand, as Robolectric loads nothing.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url + "pages/recommend");
        // the loaded page grows the view; a second later the listener hears of the load
        popin.layout(0, 0, 320, 480);
        // Laying out gives the view a size; idling one second runs the delayed callback that
        // reports the load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(server.url + "pages/recommend", loaded[0]);
    }
}
