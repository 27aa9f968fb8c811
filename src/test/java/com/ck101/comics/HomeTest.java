/*
 * Robolectric tests that drive MainFrameActivity from the app's launch through IntroTest, with
 * ServerRule serving the answers, and that judge results by what is actually visible on screen.
 * The shared helpers collect visible texts recursively and find and click views by id, and
 * optionally by row text, across the window and the latest dialog. They also build a pull gesture,
 * create a signed-in user by reflection and drain the intents of started activities. Each test
 * reaches the home page first and then checks the tabs, banners, index caching, daily rewards or
 * the reward video, often by setting stored preferences beforehand.
 */
package com.ck101.comics;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.data.object.ObjEvent;
import com.ck101.comics.data.object.retrun.ObjComicIndexReturn;
import com.ck101.comics.fragment.CategoryFragment;
import com.ck101.comics.fragment.ComicIntroFragment;
import com.ck101.comics.fragment.ComicListFragment;
import com.ck101.comics.fragment.HomeFragment;
import com.ck101.comics.fragment.PersonalFragment;
import com.ck101.comics.fragment.SearchFragment;
import com.ck101.comics.fragment.WebFragment;
import com.ck101.comics.server.ComicsServer;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.LoginActivity;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.ck101.comics.IntroTest.idle;
import static com.ck101.comics.IntroTest.top;
import static com.ck101.comics.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bottom tabs and the home tab, from the app's start against the replacement server. A tall
 * screen shows every home section at once. Also holds the steps ListsTest shares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest {

    /**
     * Each test gets its own ServerRule; its url and start method are used to build expected urls
     * and to relaunch MainFrameActivity.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** The app's start, up to the home page with its sections. */
    static MainFrameActivity startMain(ServerRule server) {
        IntroTest.openHome(server);
        return shown(IntroTest.main.get());
    }

    static MainFrameActivity shown(MainFrameActivity activity) {
        // Polls until the 七日排行 section title is visible anywhere in the window, the sign that the
        // index has been bound. Because texts skips hidden views, a section that is present but
        // hidden keeps it waiting.
        idleUntil(() -> texts(activity.getWindow().getDecorView()).contains("七日排行"));
        return activity;
    }

    /** The page that FirstLevelFragment shows above the bottom bar. */
    static Fragment tab(MainFrameActivity activity) {
        // Goes two fragment managers deep: the activity's first fragment, then that fragment's
        // first child, which is the current tab page. It throws if either list is empty.
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE adds nothing, and neither do its children, even when those
        // are VISIBLE themselves.
        if (view.getVisibility() == View.VISIBLE) {
            // Empty TextViews are skipped so that comparisons are not padded with blank entries;
            // texts come in depth-first order.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The texts of the dialog that shows, or none. */
    static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty list, never null, when no dialog was shown or the latest one is
        // dismissed, so callers can use isEmpty or contains directly.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /**
     * Clicks the shown view of that id under root or in the showing dialog; with a text, the one
     * whose list row or cell shows that text.
     */
    static void click(View root, int id, String text) {
        List<View> found = new ArrayList<>();
        find(root, id, text, found);
        // The dialog is searched after root, so when both hold a match the one under root is
        // clicked.
        if (!dialog().isEmpty()) {
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id, text, found);
        }
        // Fails with the sought text in the message instead of an index error when nothing
        // matches.
        assertFalse("no view to click: " + text, found.isEmpty());
        found.get(0).performClick();
        idle(0);
    }

    static void find(View view, int id, String text, List<View> found) {
        // isShown needs every ancestor to be visible, so views on hidden tabs or pages never
        // match. With a text, the row holding the view must show it, not the view itself.
        if (view.getId() == id && view.isShown() && (text == null || texts(item(view)).contains(text))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    /** The row or cell of a list that holds the view, else its parent. */
    static View item(View view) {
        View item = view;
        // Climbs until the parent is an AdapterView or a RecyclerView, leaving item as the list's
        // direct child, that is, its row or cell.
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView
                || item.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            item = (View) item.getParent();
        }
        // If the climb reached the top without finding a list, the view's own parent is returned
        // instead; a button in a plain layout yields that layout.
        return item.getParent() instanceof View ? item : (View) view.getParent();
    }

    /** Pulls the layout down past the refresh distance and lets go. */
    static void pull(View layout) {
        // All four events share one down time and event time, so the layout tells them apart by
        // order alone.
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            // x stays at 20 while y goes 10, 60, 700, a 690 px drag downward in total; the last
            // argument is the meta state.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 20, step[1], 0));
        }
    }

    /** The user that a sign-in hands to the app's pages. */
    static AccessToken2 token(long uid) throws Exception {
        // The constructor is package-private, so reflection opens it. Only uid and username are
        // given, so avatar becomes empty.
        Constructor<AccessToken2> constructor = AccessToken2.class.getDeclaredConstructor(JSONObject.class);
        constructor.setAccessible(true);
        return constructor.newInstance(new JSONObject().put("uid", uid).put("username", "reader"));
    }

    static Intent nextActivity() {
        // Each call takes one intent off Robolectric's queue of started activities, or returns
        // null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asserts that the app starts this activity (after the CPI page that a locked start opens). */
    static void assertStarts(Class<?> activity) {
        Intent next;
        // Discards each earlier intent for another activity and stops at the first one for the
        // wanted class.
        while ((next = nextActivity()) != null && !next.getComponent().getClassName().equals(activity.getName())) {
            // an earlier start
        }
        assertEquals(activity.getName(), next.getComponent().getClassName());
    }

    private static void back(MainFrameActivity activity) {
        // Sends BACK straight to onKeyDown with a null event, then lets the resulting pop settle.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle(0);
    }

    // ---- the jobs

    @Test
    public void bottomTabsSwitchPagesAndFollowTheEditMode() {
        MainFrameActivity activity = startMain(server);
        View bar = activity.findViewById(R.id.comic_app_bottom_nav);
        assertTrue(tab(activity) instanceof HomeFragment);
        click(bar, R.id.appBottomNavSort, null);
        assertTrue(tab(activity) instanceof CategoryFragment);
        // The store button shows only on the personal tab: hidden on category here, shown after
        // switching to personal and hidden again back on home.
        assertFalse(bar.findViewById(R.id.ck_store).isShown());
        click(bar, R.id.appBottomNavMy, null);
        assertTrue(tab(activity) instanceof PersonalFragment);
        assertTrue(bar.findViewById(R.id.ck_store).isShown());

        // The collection's edit mode swaps the tabs for the edit bar, which counts the selection.
        EventBus.getDefault().post(ComicHelper.tabControl.modifyOpen);
        // modifyOpen swaps the edit bar in and takes the tab row out.
        assertTrue(bar.findViewById(R.id.modify_controller).isShown());
        assertFalse(bar.findViewById(R.id.tabControl).isShown());
        EventBus.getDefault().post(new ObjEvent(2));
        // Two selected comics put the count in brackets on the delete label.
        assertEquals("刪除(2)", ((TextView) bar.findViewById(R.id.delete_item)).getText().toString());
        click(bar, R.id.select_all_item, null);
        // Select-all flips its own label to the cancel-all text; cancel below both closes the bar
        // and restores 全選.
        assertEquals("取消全選", ((TextView) bar.findViewById(R.id.select_all_item)).getText().toString());
        click(bar, R.id.cancel, null);
        assertFalse(bar.findViewById(R.id.modify_controller).isShown());
        assertEquals("全選", ((TextView) bar.findViewById(R.id.select_all_item)).getText().toString());

        click(bar, R.id.appBottomNavHome, null);
        assertTrue(tab(activity) instanceof HomeFragment);
        assertFalse(bar.findViewById(R.id.ck_store).isShown());
    }

    @Test
    public void storeButtonOpensTheExchangeCentre() {
        MainFrameActivity activity = startMain(server);
        View bar = activity.findViewById(R.id.comic_app_bottom_nav);
        click(bar, R.id.appBottomNavMy, null);
        // Personal tapped again: a new Personal page, with the store still there
        click(bar, R.id.appBottomNavMy, null);
        assertTrue(bar.findViewById(R.id.ck_store).isShown());
        click(bar, R.id.img_ck_shopping_exchange_center, null);
        assertTrue(top() instanceof WebFragment);
        // The exchange centre opens in a WebFragment whose arguments carry the server's page url
        // and the title.
        assertEquals(server.url + "pages/event-center", top().getArguments().getString("URL"));
        assertEquals("交換中心", top().getArguments().getString("TITLE_NAME"));
    }

    @Test
    public void homeShowsTheIndexFetchedThenCached() {
        MainFrameActivity activity = startMain(server);
        // Without a cached index, the home asks the server and keeps the answer.
        AppUtils.putPref(ComicsApp.getAppContext(), "comic", "homePrefer", null);
        // A new MainFrameActivity builds the home fragment afresh, so the fragment reads the
        // cleared preference again; shown waits until the fetched sections appear.
        activity = shown(server.start(MainFrameActivity.class, new Intent(activity, MainFrameActivity.class)).get());
        View home = tab(activity).getView();
        assertTrue(texts(home).containsAll(Arrays.asList("最新更新", "七日排行", "新作上架", "星之旅人", "貓咪偵探社")));
        // A grid that reuses cells: the first-ranked comic's, for the fourth, drops the rank badge.
        List<View> found = new ArrayList<>();
        find(home, R.id.section_grid, "七日排行", found);
        AdapterView<?> ranks = (AdapterView<?>) found.get(0);
        // Passing cell 0's view as convertView for position 3 mimics recycling, so a badge left
        // visible from the first rank would show up here.
        View cell = ranks.getAdapter().getView(3, ranks.getAdapter().getView(0, null, ranks), ranks);
        assertEquals(View.GONE, cell.findViewById(R.id.section_rank_icon).getVisibility());
        ViewPager banners = home.findViewById(R.id.component_banner);
        // The index holds four banners; after 2.6 s of idle time the pager is expected to have
        // moved exactly one page, from 0 to 1.
        assertEquals(4, banners.getAdapter().getCount());
        idle(2600);
        assertEquals(1, banners.getCurrentItem());

        // Without the server, the next start shows the index kept from the last answer.
        ComicsServer.stop();
        // The check here is the wait inside shown itself: the sections must appear without any
        // server answering.
        shown(server.start(MainFrameActivity.class, new Intent(activity, MainFrameActivity.class)).get());
    }

    @Test
    public void bannersOpenTheirTarget() {
        MainFrameActivity activity = startMain(server);
        ViewPager banners = tab(activity).getView().findViewById(R.id.component_banner);
        Class<?>[] opens = {ComicIntroFragment.class, ComicListFragment.class, WebFragment.class};
        // Pages 0 to 2 open, in turn, an intro, a comic list and a web page; page 3 leaves the app
        // with a market link.
        for (int page = 0; page < 4; page++) {
            banners.setCurrentItem(page, false);
            idle(0);
            for (int i = 0; i < banners.getChildCount(); i++) {
                // The pager keeps neighbouring pages laid out as well, so only the child whose
                // left edge equals the scroll offset is the page on screen.
                if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                    banners.getChildAt(i).performClick();
                }
            }
            idle(0);
            if (page < 3) {
                assertEquals(opens[page], top().getClass());
                // Going back pops the opened fragment, so the next banner is clicked from the home
                // page.
                back(activity);
            } else {
                assertEquals("market://details?id=com.example.game", nextActivity().getData().toString());
            }
        }
    }

    @Test
    public void moreSearchAndUnlockIconOpenTheirPages() {
        MainFrameActivity activity = startMain(server);
        View home = tab(activity).getView();
        // Every section has a more area, so the 最新更新 text picks out the one that belongs to that
        // section.
        click(home, R.id.section_more_area, "最新更新");
        assertTrue(top() instanceof ComicListFragment);
        assertEquals(ComicHelper.tagType.vol, top().getArguments().get("TAG_TYPE"));
        back(activity);

        click(home, R.id.sort_search_icon, null);
        assertTrue(top() instanceof SearchFragment);
        back(activity);

        while (nextActivity() != null) {
            // the CPI page that a locked start opens by itself
        }
        // With the queue emptied, the next intent is the one this icon starts.
        click(home, R.id.home_float_unlock_adult_reward, null);
        assertEquals(CPISplashActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void pullToRefreshReloadsTheIndex() {
        MainFrameActivity activity = startMain(server);
        // Clearing the cached index first makes its return the proof that the refresh fetched and
        // stored a new answer.
        AppUtils.putPref(ComicsApp.getAppContext(), "comic", "homePrefer", null);
        pull(tab(activity).getView().findViewById(R.id.pullToRefreshCateRecycler));
        idleUntil(() -> AppUtils.getPref(ComicsApp.getAppContext(), "comic", "homePrefer", ObjComicIndexReturn.class) != null);
    }

    private static String today() {
        // Uses the default time zone and the same form as the date stored under dailyMission.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    private static String dailyMission() {
        // Empty when the app has never recorded a daily mission.
        return AppUtils.getString(ComicsApp.getAppContext(), "dailyMission", "");
    }

    @Test
    public void dailyRewardOncePerDay() throws Exception {
        // Logged out, the first start offers the reward for signing in; "later" keeps it for tomorrow.
        MainFrameActivity activity = startMain(server);
        // Logged out, the daily dialog offers 50 points for signing in.
        assertTrue(dialog().contains("登入即可獲得 50 點苦勞值"));
        click(activity.getWindow().getDecorView(), R.id.dialog_result_style2_btn, null);
        // Choosing later still stores today's date, and that date is what suppresses the dialog on
        // the restart below.
        assertEquals(today(), dailyMission());
        // Reset so that dialog() cannot pick up the dialog left over from the first start.
        ShadowDialog.reset();
        shown(server.start(MainFrameActivity.class, new Intent(activity, MainFrameActivity.class)).get());
        assertTrue(dialog().isEmpty());

        // Signed in, a new day sends the OPEN_APP mission and welcomes the user.
        IntroTest.logIn();
        // A stored date well before today is what makes this start count as a new day.
        AppUtils.putString(ComicsApp.getAppContext(), "dailyMission", "2018/01/01");
        activity = shown(server.start(MainFrameActivity.class, new Intent(activity, MainFrameActivity.class)).get());
        idleUntil(() -> dialog().contains("歡迎來看漫畫"));
        click(activity.getWindow().getDecorView(), R.id.dialog_result_style1_btn, null);
        assertEquals(today(), dailyMission());
    }

    @Test
    public void dailyRewardSignsInWhenAsked() throws Exception {
        MainFrameActivity activity = startMain(server);
        // The second button of the logged-out dialog is the sign-in choice.
        click(activity.getWindow().getDecorView(), R.id.dialog_result_style2_btn2, null);
        assertStarts(LoginActivity.class);
        // Completes the login screen; the home then shows the signed-in welcome.
        IntroTest.signIn();
        idleUntil(() -> dialog().contains("歡迎來看漫畫"));
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    /**
     * Taps the reward icon and starts the video. The stand-in closes it as not completed; for a
     * completed view the test turns that report into a completed one on its way to the app.
     */
    private static void watchVideo(MainFrameActivity activity, boolean completed) throws Exception {
        View home = tab(activity).getView();
        // The handler is private to HomeFragment, so reflection reads the instance that the page
        // created.
        Field field = HomeFragment.class.getDeclaredField("rewardVideoHandler");
        field.setAccessible(true);
        MVRewardVideoHandler handler = (MVRewardVideoHandler) field.get(tab(activity));
        // Waits for both the visible icon and a loaded video, so the click below never meets a
        // handler that is not ready.
        idleUntil(() -> home.findViewById(R.id.home_float_get_effort_reward).isShown() && handler.isReady());
        if (completed) {
            Field listener = MVRewardVideoHandler.class.getDeclaredField("rewardVideoListener");
            listener.setAccessible(true);
            RewardVideoListener app = (RewardVideoListener) listener.get(handler);
            // The proxy forwards every call to the app's listener and changes only onAdClose's
            // first argument to true.
            listener.set(handler, Proxy.newProxyInstance(HomeTest.class.getClassLoader(), new Class<?>[] {RewardVideoListener.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("onAdClose")) {
                            args[0] = true;
                        }
                        return method.invoke(app, args);
                    }));
        }
        click(home, R.id.home_float_get_effort_reward, null);
        // Confirms the prompt that the icon opens, which starts the video.
        click(home, R.id.btnAlertEnter, null);
    }

    @Test
    public void rewardVideoGivesPointsForACompletedView() throws Exception {
        IntroTest.logIn();
        // Today's date is stored so the daily dialog stays away and does not mix with the reward
        // dialog.
        AppUtils.putString(ComicsApp.getAppContext(), "dailyMission", today());
        MainFrameActivity activity = startMain(server);
        watchVideo(activity, true);
        idleUntil(() -> dialog().contains("獲得 200 點苦勞值"));
        // The icon hides once a reward has been given.
        assertFalse(tab(activity).getView().findViewById(R.id.home_float_get_effort_reward).isShown());
        // The session's remaining count for WATCH_AD should settle at 2 after this view.
        idleUntil(() -> UserSession.getInstance().findRemainTask("WATCH_AD").getRemain_times() == 2);
    }

    @Test
    public void rewardVideoNotCompletedGivesNothingAndOffersSignInWhenLoggedOut() throws Exception {
        AppUtils.putString(ComicsApp.getAppContext(), "dailyMission", today());
        MainFrameActivity activity = startMain(server);
        watchVideo(activity, false);
        // A video that was not completed opens no dialog at all.
        assertTrue(dialog().isEmpty());
        // The used video is loaded again by the next tap.
        click(tab(activity).getView(), R.id.home_float_get_effort_reward, null);
        click(tab(activity).getView(), R.id.btnAlertEnter, null);
        // Repeats the taps after waiting for the reloaded video. Logged out, a completed view asks
        // the user to sign in to claim the points.
        watchVideo(activity, true);
        assertTrue(dialog().contains("登入領取"));
    }
}
