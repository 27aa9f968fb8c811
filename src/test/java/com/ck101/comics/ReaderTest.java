package com.ck101.comics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.custom.adapter.ComicPageAdapter;
import com.ck101.comics.data.object.ObjVolPages;
import com.ck101.comics.fragment.ComicReaderFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ck101.comics.IntroTest.*;
import static com.ck101.comics.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader, opened as a user does from a comic's intro page, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private File remoteConfig;

    /** The remote config: in-feed ads on, the adult reward video after 4 distinct volumes read. */
    @Before
    public void remoteConfig() throws Exception {
        remoteConfig = File.createTempFile("remote-config", ".properties");
        Files.write(remoteConfig.toPath(),
                "show_ad_in_readingPage=true\ncomic_adult_ad=true\ncomic_adult_ad_period=4\n".getBytes());
        System.setProperty("comics.remoteconfig.file", remoteConfig.getPath());
    }

    @After
    public void close() {
        System.clearProperty("comics.remoteconfig.file");
        remoteConfig.delete();
    }

    /** "Read now" on the intro page; waits for the first volume's pages. */
    static View read(View intro) {
        tap(intro, R.id.comic_intro_read_now);
        return reader();
    }

    /** Taps a chapter on the intro page; waits for its pages. */
    static View chapter(View intro, int cell) {
        ((GridView) intro.findViewById(R.id.comic_intro_catalog_grid_view)).getChildAt(cell).performClick();
        return reader();
    }

    static View reader() {
        idleUntil(() -> top() instanceof ComicReaderFragment && top().getView() != null
                && top().getView().findViewById(R.id.reader_loading_cover).getVisibility() == View.GONE);
        settle(500);
        return top().getView();
    }

    /** The page ids in the list, with 0 for an ad. */
    static List<Integer> pages(View page) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : ((ComicPageAdapter) list(page).getAdapter()).getItems()) {
            ids.add(item instanceof ObjVolPages ? ((ObjVolPages) item).getPage_id() : 0);
        }
        return ids;
    }

    static RecyclerView list(View page) {
        return page.findViewById(R.id.comic_reader);
    }

    static int shown(View page) {
        return ((LinearLayoutManager) list(page).getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** A finger moved over the reader from one height to another. */
    static void drag(View page, int from, int to) {
        View screen = page.findViewById(R.id.gs_menu);
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, to, 0));
        settle(1000);
    }

    static void tapScreen(View page) {
        drag(page, 200, 200);
    }

    static String status(View page) {
        return texts(page.findViewById(R.id.comic_reader_status_bar));
    }

    /** Sets the view of the reward video that owner shows as completed (the stand-in never does). */
    static void completeVideo(Object owner) throws Exception {
        Field handler = owner.getClass().getDeclaredField("rewardVideoHandler");
        handler.setAccessible(true);
        Field listener = MVRewardVideoHandler.class.getDeclaredField("rewardVideoListener");
        listener.setAccessible(true);
        ((RewardVideoListener) listener.get(handler.get(owner))).onAdClose(true, null, 1F);
    }

    @Test
    public void readAVolume() throws Exception {
        openHome(server);
        View page = read(openIntro("星之旅人"));
        // The first volume's pages, each sliced by the server, then an in-feed ad.
        assertEquals(Arrays.asList(10101, 10102, 10103, 0), pages(page));
        ObjVolPages first = (ObjVolPages) ((ComicPageAdapter) list(page).getAdapter()).getItem(0);
        assertEquals(server.url + "images/page1.png", first.getSlice_page_url_part());
        // The last page's slices end the volume.
        assertFalse(first.isVol_tail());
        assertTrue(((ObjVolPages) ((ComicPageAdapter) list(page).getAdapter()).getItem(2)).isVol_tail());
        assertEquals(0, shown(page));
        assertTrue(((SimpleDraweeView) list(page).getChildAt(0).findViewById(R.id.comic_reader)).hasController());
        assertEquals("第1話", text(page, R.id.frame_top_title_name));
        assertEquals("1 / 3", text(page, R.id.comic_reader_reading_hint));
        list(page).scrollToPosition(3);
        settle(300);
        assertEquals("Ad 1", text(list(page), R.id.reader_ad_title));

        // Its view dropped and made again, as Android may do to a page kept in the stack.
        Fragment reader = top();
        main.get().getSupportFragmentManager().beginTransaction().detach(reader).commitNow();
        main.get().getSupportFragmentManager().beginTransaction().attach(reader).commitNow();
        assertEquals(Arrays.asList(10101, 10102, 10103, 0), pages(reader()));
    }

    @Test
    public void titleAndHintFollowTheVolumeShown() throws Exception {
        openHome(server);
        // 第2話 has two pages: 第3話 loads after them at once, while 第2話 still shows.
        View page = chapter(openIntro("鋼鐵少年"), 1);
        idleUntil(() -> pages(page).contains(40301));
        settle(300);
        assertEquals(0, shown(page));
        assertEquals("第2話", text(page, R.id.frame_top_title_name));
        assertEquals("1 / 2", text(page, R.id.comic_reader_reading_hint));
    }

    @Test
    public void nextAndPreviousVolumes() throws Exception {
        openHome(server);
        View intro = openIntro("星之旅人");
        // The last (newest) volume: nothing follows it.
        View page = chapter(intro, 0);
        assertEquals(Arrays.asList(10301, 10302, 0), pages(page));
        drag(page, 450, 0);
        drag(page, 450, 0);
        assertEquals(Arrays.asList(10301, 10302, 0), pages(page));
        back();

        // A middle volume: pulling down puts the previous one in front.
        page = chapter(intro, 1);
        drag(page, 0, 450);
        assertEquals(Arrays.asList(10101, 10102, 10103, 0, 10201, 10202, 10203, 0), pages(page));
        assertEquals(4, shown(page));
        // The arrow moves one page within it, past the first volume's pages and ad.
        tapScreen(page);
        tap(page, R.id.comic_reader_next_page);
        settle(300);
        assertEquals("2 / 3", text(page, R.id.comic_reader_reading_hint));
        assertEquals(5, shown(page));
        // The first volume: nothing comes before it.
        list(page).scrollToPosition(0);
        settle(300);
        drag(page, 0, 450);
        assertEquals(8, pages(page).size());
        // The end of the list adds the next volume.
        for (int i = 0; i < 5; i++) {
            drag(page, 450, 0);
        }
        assertEquals(Arrays.asList(10101, 10102, 10103, 0, 10201, 10202, 10203, 0, 10301, 10302, 0), pages(page));
    }

    @Test
    public void controls() throws Exception {
        openHome(server);
        View page = read(openIntro("星之旅人"));
        View topBar = page.findViewById(R.id.comic_app_top_nav);
        View bottom = page.findViewById(R.id.comic_reader_bottom_control);
        tapScreen(page);
        assertEquals(View.INVISIBLE, topBar.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        assertTrue((main.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        tapScreen(page);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertFalse((main.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Scrolling hides the controls; shown again they tell the page, and the arrows move by one.
        drag(page, 450, 100);
        assertEquals(View.GONE, bottom.getVisibility());
        tapScreen(page);
        assertEquals("2 / 3", text(page, R.id.comic_reader_reading_hint));
        tap(page, R.id.comic_reader_pre_page);
        settle(300);
        assertEquals("1 / 3", text(page, R.id.comic_reader_reading_hint));
        assertEquals(0, shown(page));
        tap(page, R.id.comic_reader_next_page);
        settle(300);
        assertEquals("2 / 3", text(page, R.id.comic_reader_reading_hint));
        assertEquals(1, shown(page));

        // The chapter drawer lists the volumes and loads the one tapped.
        tap(page, R.id.comic_reader_open_catalog_area);
        settle(500);
        RecyclerView chapters = page.findViewById(R.id.comic_reader_catalog);
        assertEquals("第3話|第2話|第1話|", texts(chapters));
        chapters.getChildAt(0).performClick();
        settle(2000);
        assertEquals(Arrays.asList(10301, 10302, 0), pages(page));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.reader_catalog_area).getVisibility());
        // Its arrows count its own pages only.
        tapScreen(page);
        tap(page, R.id.comic_reader_next_page);
        settle(300);
        assertEquals(1, shown(page));
    }

    @Test
    public void statusBar() throws Exception {
        Context app = ComicsApp.getAppContext();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 85)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        openHome(server);
        View page = read(openIntro("星之旅人"));
        assertTrue(status(page), status(page).matches("第1話\\|1 / 3\\|85%\\|WIFI\\|\\d\\d:\\d\\d\\|"));
        drag(page, 450, 100);
        assertTrue(status(page).startsWith("第1話|2 / 3|"));
    }

    @Test
    public void progress() throws Exception {
        logIn();
        openHome(server);
        View intro = openIntro("星之旅人");
        tap(intro, R.id.frame_top_function_collect_click_area);
        dialog("收藏成功").findViewById(R.id.dialog_result_style4_btn).performClick();
        // Leaving the newest volume at its 2nd page keeps that place, here and on the server.
        View page = chapter(intro, 0);
        drag(page, 450, 100);
        back();
        settle(500);
        assertEquals(103, entry(1).getVolId());
        assertEquals(10302, entry(1).getLastReadPosition());
        back();

        // The collection grid of the personal page opens it there.
        View frame = main.get().getWindow().getDecorView();
        find(frame, R.id.appBottomNavMy, null).performClick();
        settle(1000);
        ((TabLayout) find(frame, R.id.tabs, null)).getTabAt(1).select();
        settle(1000);
        ((GridView) find(frame, R.id.personal_collect_list, null)).getChildAt(0).performClick();
        page = reader();
        assertEquals(Arrays.asList(10301, 10302, 0), pages(page));
        assertEquals(1, shown(page));
        back();
        find(frame, R.id.appBottomNavHome, null).performClick();
        settle(1000);

        // So does the intro page, which also keeps the server's answer in the local DB.
        intro = openIntro("星之旅人");
        assertEquals(10302, entry(1).getLastReadPosition());
        assertEquals("繼續閱讀 第3話", text(intro, R.id.comic_intro_read_now));
        page = read(intro);
        assertEquals(103, top().getArguments().getInt("VOL_ID"));
        assertEquals(10302, top().getArguments().getInt("PAGE_ID"));
        assertEquals(1, shown(page));
        // Continued, 第3話 stays the volume kept as read (its number names it on the intro page).
        assertEquals(3, entry(1).getStatus());
    }

    @Test
    public void collectRecommendShareFromTheTopBar() throws Exception {
        openHome(server);
        // From a notification's link to a volume.
        Bundle link = new Bundle();
        link.putString("cid", "1");
        link.putString("vid", "102");
        main = server.start(MainFrameActivity.class, new Intent(ComicsApp.getAppContext(), MainFrameActivity.class)
                .putExtra("pushData", link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        View page = reader();
        // Logged out, each asks to log in.
        tap(page, R.id.frame_top_function_collect_click_area);
        dialog("登入即可收藏漫畫").findViewById(R.id.dialog_result_style2_btn2).performClick();
        assertEquals(com.ck101.oauth2.LoginActivity.class.getName(), started());
        tap(page, R.id.frame_top_function_push_click_area);
        dialog("登入後即可推薦漫畫").findViewById(R.id.dialog_result_style3_btn2).performClick();
        assertEquals(com.ck101.oauth2.LoginActivity.class.getName(), started());
        tap(page, R.id.frame_top_function_share_click_area);
        ShadowActivity.IntentForResult chooser = shadowOf(main.get()).getNextStartedActivityForResult();
        shadowOf(main.get()).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        dialog("分享成功").findViewById(R.id.dialog_result_style2_btn2).performClick();
        assertEquals(com.ck101.oauth2.LoginActivity.class.getName(), started());

        logIn();
        assertEquals(Arrays.asList(10201, 10202, 10203, 0), pages(page));
        tap(page, R.id.frame_top_function_collect_click_area);
        dialog("收藏成功").findViewById(R.id.dialog_result_style4_btn).performClick();
        assertTrue(entry(1).isCollect());
        tap(page, R.id.frame_top_function_push_click_area);
        assertTrue(entry(1).isRecommend());
        tap(page, R.id.frame_top_function_push_click_area);
        assertFalse(entry(1).isRecommend());
        tap(page, R.id.frame_top_function_collect_click_area);
        dialog("確定要取消收藏嗎？").findViewById(R.id.dialog_result_style3_btn1).performClick();
        assertFalse(entry(1).isCollect());
        tap(page, R.id.frame_top_function_share_click_area);
        chooser = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals("跟著星圖去旅行", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(main.get()).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        dialog("每日最多可獲得 3 次");
    }

    @Test
    public void adultRewardVideoGate() throws Exception {
        System.setProperty("comics.server.cpi.ads", "none");
        openHome(server);
        // The 18+ gate that the home page opens, unlocked by a completed video.
        ActivityController<CPISplashActivity> cpi = server.startNext(CPISplashActivity.class);
        settle(1500);
        idle(6000);
        cpi.get().findViewById(R.id.cpi_step1_btn).performClick();
        settle(300);
        completeVideo(cpi.get());
        main = server.startNext(MainFrameActivity.class);

        // Volumes 1 and 2 (2 pages each) open together: 3 distinct volumes read, counting the first
        // use's placeholder record.
        View page = read(openIntro("夜色迷城"));
        assertEquals(Arrays.asList(60101, 60102, 0, 60201, 60202, 0), pages(page));
        tap(page, R.id.comic_reader_open_catalog_area);
        RecyclerView chapters = page.findViewById(R.id.comic_reader_catalog);
        // Below the threshold a chapter opens.
        chapters.getChildAt(0).performClick();
        settle(2000);
        assertEquals(Arrays.asList(60301, 60302, 0), pages(page));
        // At the threshold the reward video screen comes first, and the chapter waits.
        tap(page, R.id.comic_reader_open_catalog_area);
        chapters.getChildAt(2).performClick();
        settle(2000);
        ActivityController<RewardViewActivity> reward = server.startNext(RewardViewActivity.class);
        assertEquals(Arrays.asList(60301, 60302, 0), pages(page));

        // A video not watched to the end leaves it blocked; closing shows the unblock bar.
        settle(300);
        reward.get().findViewById(R.id.reward_block_watch).performClick();
        settle(300);
        assertFalse(reward.get().isFinishing());
        reward.get().findViewById(R.id.reward_close_icon).performClick();
        assertTrue(reward.get().isFinishing());
        reward.pause();
        main.start().resume();
        reward.stop();
        settle(500);
        View bar = page.findViewById(R.id.comic_reader_bottom_advertiser);
        assertEquals(View.VISIBLE, bar.getVisibility());
        tap(page, R.id.reader_bottom_ad_btn);
        settle(500);
        assertEquals(Arrays.asList(60301, 60302, 0), pages(page));

        // Only a completed view opens the chapter.
        completeVideo(top());
        main.pause().resume();
        settle(2000);
        assertEquals(Arrays.asList(60101, 60102, 0), pages(page));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
