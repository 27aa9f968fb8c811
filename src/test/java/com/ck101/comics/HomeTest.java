package com.ck101.comics;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.data.object.ObjEvent;
import com.ck101.comics.data.object.retrun.ObjComicIndexReturn;
import com.ck101.comics.data.task.TaskGetConfig;
import com.ck101.comics.data.task.TaskUserMissionRemain;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bottom tabs and the home tab, from MainFrameActivity against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest {

    @Rule
    public ServerRule server = new ServerRule();

    // ---- shared with ListsTest

    /** Fetches what SplashActivity fetches before the main frame (config, missions left), then opens it on Home. */
    static MainFrameActivity startMain() {
        new TaskGetConfig.Builder().device_token("device").token("firebase ungenerate").os_type(1).notification(1).build();
        long uid = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().getUid() : 0;
        new TaskUserMissionRemain.Builder().ck_uid(uid).build();
        ServerRule.idleUntil(() -> UserSession.getInstance().getConfig() != null
                && UserSession.getInstance().findRemainTask("WATCH_AD") != null);
        MainFrameActivity activity = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ServerRule.idleUntil(() -> texts(activity.getWindow().getDecorView()).contains("七日排行"));
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a user in the way the app stores it after sign-in. */
    static void login(long uid) throws Exception {
        UserSession.getInstance().saveUserInfo(token(uid));
    }

    /** The user that a sign-in hands to the app. */
    static AccessToken2 token(long uid) throws Exception {
        Constructor<AccessToken2> constructor = AccessToken2.class.getDeclaredConstructor(JSONObject.class);
        constructor.setAccessible(true);
        return constructor.newInstance(new JSONObject().put("uid", uid).put("username", "reader"));
    }

    /** The fragment on top (last added, still shown) in the activity. */
    static Fragment top(MainFrameActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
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
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** Clicks the shown view of that id inside root (a dialog's too) whose text, or sibling's text, is given (or any). */
    static void click(View root, int id, String text) {
        List<View> found = new ArrayList<>();
        find(root, id, text, found);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            find(dialog.getWindow().getDecorView(), id, text, found);
        }
        assertFalse("no view to click: " + text, found.isEmpty());
        found.get(0).performClick();
        idle();
    }

    static void find(View view, int id, String text, List<View> found) {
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
    private static View item(View view) {
        View item = view;
        while (item.getParent() instanceof View && !(item.getParent() instanceof android.widget.AdapterView
                || item.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            item = (View) item.getParent();
        }
        return item.getParent() instanceof View ? item : (View) view.getParent();
    }

    /** Pulls the layout down past the refresh distance and lets go. */
    static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 20, step[1], 0));
        }
    }

    static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asserts that the app starts this activity (after the CPI page that a locked start opens). */
    static void assertStarts(Class<?> activity) {
        Intent next;
        while ((next = nextActivity()) != null && !next.getComponent().getClassName().equals(activity.getName())) {
            // an earlier start
        }
        assertEquals(activity.getName(), next.getComponent().getClassName());
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // ---- the jobs

    /** The page that FirstLevelFragment shows above the bottom bar. */
    static Fragment tab(MainFrameActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void bottomTabsSwitchPagesAndFollowTheEditMode() {
        MainFrameActivity activity = startMain();
        View bar = activity.findViewById(R.id.comic_app_bottom_nav);
        assertTrue(tab(activity) instanceof HomeFragment);
        click(bar, R.id.appBottomNavSort, null);
        assertTrue(tab(activity) instanceof CategoryFragment);
        assertFalse(bar.findViewById(R.id.ck_store).isShown());
        click(bar, R.id.appBottomNavMy, null);
        assertTrue(tab(activity) instanceof PersonalFragment);
        assertTrue(bar.findViewById(R.id.ck_store).isShown());

        // The collection's edit mode swaps the tabs for the edit bar, which counts the selection.
        EventBus.getDefault().post(ComicHelper.tabControl.modifyOpen);
        assertTrue(bar.findViewById(R.id.modify_controller).isShown());
        assertFalse(bar.findViewById(R.id.tabControl).isShown());
        EventBus.getDefault().post(new ObjEvent(2));
        assertEquals("刪除(2)", ((TextView) bar.findViewById(R.id.delete_item)).getText().toString());
        click(bar, R.id.select_all_item, null);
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
        MainFrameActivity activity = startMain();
        View bar = activity.findViewById(R.id.comic_app_bottom_nav);
        click(bar, R.id.appBottomNavMy, null);
        click(bar, R.id.img_ck_shopping_exchange_center, null);
        assertTrue(top(activity) instanceof WebFragment);
        assertEquals(server.url + "pages/event-center", top(activity).getArguments().getString("URL"));
        assertEquals("交換中心", top(activity).getArguments().getString("TITLE_NAME"));
    }

    @Test
    public void homeShowsTheIndexFetchedThenCached() {
        MainFrameActivity activity = startMain();
        View home = tab(activity).getView();
        assertTrue(texts(home).containsAll(Arrays.asList("最新更新", "七日排行", "新作上架", "星之旅人", "貓咪偵探社")));
        ViewPager banners = home.findViewById(R.id.component_banner);
        assertEquals(4, banners.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(1, banners.getCurrentItem());

        // Without the server, the next start shows the index cached from the last answer.
        ComicsServer.stop();
        MainFrameActivity again = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ServerRule.idleUntil(() -> texts(again.getWindow().getDecorView()).contains("七日排行"));
    }

    @Test
    public void bannersOpenTheirTarget() {
        MainFrameActivity activity = startMain();
        ViewPager banners = tab(activity).getView().findViewById(R.id.component_banner);
        String[] opens = {ComicIntroFragment.class.getName(), ComicListFragment.class.getName(), WebFragment.class.getName()};
        for (int page = 0; page < 4; page++) {
            banners.setCurrentItem(page, false);
            idle();
            clickPage(banners, page);
            if (page < 3) {
                assertEquals(opens[page], top(activity).getClass().getName());
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
                idle();
            } else {
                assertEquals("market://details?id=com.example.game", nextActivity().getData().toString());
            }
        }
    }

    private static void clickPage(ViewPager pager, int page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getScrollX() == 0) {
                child.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("page " + page + " not shown");
    }

    @Test
    public void moreSearchAndUnlockIconOpenTheirPages() {
        MainFrameActivity activity = startMain();
        View home = tab(activity).getView();
        click(home, R.id.section_more_area, "最新更新");
        assertTrue(top(activity) instanceof ComicListFragment);
        assertEquals(ComicHelper.tagType.vol, top(activity).getArguments().get("TAG_TYPE"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle();

        click(home, R.id.sort_search_icon, null);
        assertTrue(top(activity) instanceof SearchFragment);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle();

        while (nextActivity() != null) {
            // the CPI page that a locked start opens by itself
        }
        click(home, R.id.home_float_unlock_adult_reward, null);
        assertEquals(CPISplashActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void pullToRefreshReloadsTheIndex() {
        MainFrameActivity activity = startMain();
        AppUtils.putPref(ComicsApp.getAppContext(), "comic", "homePrefer", null);
        pull(tab(activity).getView().findViewById(R.id.pullToRefreshCateRecycler));
        ServerRule.idleUntil(() -> AppUtils.getPref(ComicsApp.getAppContext(), "comic", "homePrefer", ObjComicIndexReturn.class) != null);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    @Test
    public void dailyRewardOncePerDay() throws Exception {
        // Logged out, the first start offers the reward for signing in; "later" keeps it for tomorrow.
        startMain();
        assertTrue(dialog().contains("登入即可獲得 10 點苦勞值"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_result_style2_btn, null);
        assertEquals(today(), AppUtils.getString(ComicsApp.getAppContext(), "dailyMission", ""));
        ShadowDialog.reset();
        startMain();
        assertTrue(dialog().isEmpty());

        // Signed in, a new day sends the OPEN_APP mission and welcomes the user.
        login(7);
        AppUtils.putString(ComicsApp.getAppContext(), "dailyMission", "2018/01/01");
        startMain();
        ServerRule.idleUntil(() -> dialog().contains("歡迎來看漫畫"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_result_style1_btn, null);
        assertEquals(today(), AppUtils.getString(ComicsApp.getAppContext(), "dailyMission", ""));
    }

    @Test
    public void dailyRewardLogsInWhenAsked() {
        startMain();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_result_style2_btn2, null);
        assertStarts(LoginActivity.class);
    }

    /**
     * Taps the reward icon and starts the video. The stand-in closes it as not completed; for a
     * completed view the test turns that report into a completed one on its way to the app.
     */
    private static void watchVideo(MainFrameActivity activity, boolean completed) throws Exception {
        View home = tab(activity).getView();
        MVRewardVideoHandler handler = (MVRewardVideoHandler) field(tab(activity), "rewardVideoHandler");
        ServerRule.idleUntil(() -> home.findViewById(R.id.home_float_get_effort_reward).isShown() && handler.isReady());
        if (completed) {
            Field listener = MVRewardVideoHandler.class.getDeclaredField("rewardVideoListener");
            listener.setAccessible(true);
            RewardVideoListener app = (RewardVideoListener) listener.get(handler);
            listener.set(handler, Proxy.newProxyInstance(HomeTest.class.getClassLoader(), new Class<?>[] {RewardVideoListener.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("onAdClose")) {
                            args[0] = true;
                        }
                        return method.invoke(app, args);
                    }));
        }
        click(home, R.id.home_float_get_effort_reward, null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnAlertEnter, null);
    }

    @Test
    public void rewardVideoGivesPointsForACompletedView() throws Exception {
        login(8);
        AppUtils.putString(ComicsApp.getAppContext(), "dailyMission", today());
        MainFrameActivity activity = startMain();
        watchVideo(activity, true);
        ServerRule.idleUntil(() -> dialog().contains("獲得 200 點苦勞值"));
        assertFalse(tab(activity).getView().findViewById(R.id.home_float_get_effort_reward).isShown());
        ServerRule.idleUntil(() -> UserSession.getInstance().findRemainTask("WATCH_AD").getRemain_times() == 2);
    }

    @Test
    public void rewardVideoNotCompletedGivesNothingAndOffersSignInWhenLoggedOut() throws Exception {
        AppUtils.putString(ComicsApp.getAppContext(), "dailyMission", today());
        MainFrameActivity activity = startMain();
        watchVideo(activity, false);
        assertTrue(dialog().isEmpty());
        // The used video is loaded again by the next tap.
        click(tab(activity).getView(), R.id.home_float_get_effort_reward, null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnAlertEnter, null);
        watchVideo(activity, true);
        assertTrue(dialog().contains("登入領取"));
    }
}
