package com.ck101.comics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.core.greendao.entity.ComicEntity;
import com.ck101.comics.custom.ui.tags.TagView;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.fragment.ComicIntroFragment;
import com.ck101.comics.fragment.ComicListFragment;
import com.ck101.comics.fragment.ComicReaderFragment;
import com.ck101.comics.utils.AppUtils;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.LoginActivity;
import com.ck101.oauth2.OAuthClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import at.blogc.android.views.ExpandableTextView;

import static com.ck101.comics.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comic intro page, opened as a user does from a home section's comic, against the
 * replacement server. Also holds the steps the reader tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    static final long UID = 42;

    @Rule
    public final ServerRule server = new ServerRule();

    static ActivityController<MainFrameActivity> main;

    /** The app's first start (config, missions, home index), then the main frame's home page. */
    static void openHome(ServerRule server) {
        Context app = ComicsApp.getAppContext();
        server.start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idleUntil(() -> {
            ObjCpiRecord cpi = AppUtils.getPref(app, "cpi", "cpiPrefer", ObjCpiRecord.class);
            return cpi != null && !cpi.getCPIUserToken().isEmpty();
        });
        main = server.start(MainFrameActivity.class, new Intent(app, MainFrameActivity.class));
    }

    /** Signs in as the app stores a user after the sign-in screens. */
    static void logIn() throws Exception {
        Constructor<AccessToken2> token = AccessToken2.class.getDeclaredConstructor(JSONObject.class);
        token.setAccessible(true);
        UserSession.getInstance().saveUserInfo(token.newInstance(new JSONObject().put("uid", UID).put("username", "reader")));
    }

    /** Taps the comic of that name on the home page and waits for its intro page. */
    static View openIntro(String name) {
        View cell = find(main.get().getWindow().getDecorView(), R.id.section_grid_name, name);
        ((View) cell.getParent()).findViewById(R.id.section_grid_item).performClick();
        idleUntil(() -> top() instanceof ComicIntroFragment
                && top().getView().findViewById(R.id.intro_loading_cover).getVisibility() == View.GONE);
        View page = top().getView();
        idleUntil(() -> ((GridView) page.findViewById(R.id.comic_intro_catalog_grid_view)).getChildCount() > 0);
        return page;
    }

    /** The app's page on top (the remote config's task listener adds a fragment of its own). */
    static Fragment top() {
        List<Fragment> list = main.get().getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; ; i--) {
            if (list.get(i).getClass().getName().startsWith("com.ck101")) {
                return list.get(i);
            }
        }
    }

    static void back() {
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    static void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view of that id, showing that text if a text is given, under root; null if none. */
    static View find(View root, int id, String text) {
        if (root.getId() == id && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle(100);
    }

    /** The showing dialog, once it shows the text (and its views' texts). */
    static Dialog dialog(String text) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Lets the app's background requests and the main looper run for that long. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** What the sign-in screens hand over once the user has signed in. */
    static void signIn() throws Exception {
        Method signedIn = OAuthClient.class.getDeclaredMethod("onUserInfo", JSONObject.class);
        signedIn.setAccessible(true);
        signedIn.invoke(OAuthClient.getInstance(), new JSONObject().put("uid", UID).put("username", "reader"));
    }

    static ComicEntity entry(int comicId) {
        return ComicDbManager.getComicByComicId(comicId);
    }

    /** The screen the app asked Android to start next. */
    static String started() {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void details() throws Exception {
        openHome(server);
        View page = openIntro("海風食堂");
        assertEquals("連載中/更新至2篇", text(page, R.id.comic_intro_status));
        assertEquals("搞笑", text(page, R.id.comic_intro_category));
        assertEquals("開始閱讀", text(page, R.id.comic_intro_read_now));
        // A long description (4 lines) is cut to 3 with a toggle that expands it.
        ExpandableTextView desc = page.findViewById(R.id.comic_intro_desc);
        assertTrue(desc.getText().toString().startsWith("港邊小食堂"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.comic_intro_desc_expand_toggle).getVisibility());
        tap(page, R.id.comic_intro_desc_expand_toggle);
        idle(600);
        assertTrue(desc.isExpanded());
        // The chapters, newest first, and the ad banner from the native-ad stand-in.
        GridView grid = page.findViewById(R.id.comic_intro_catalog_grid_view);
        assertEquals("2篇", text(grid.getChildAt(0), R.id.catalog_vol));
        assertEquals("1篇", text(grid.getChildAt(1), R.id.catalog_vol));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.comic_intro_catalog_more).getVisibility());
        assertEquals("Ad 1", text(page, R.id.mobvista_banner_tv_title));
        // Logged out, nothing is kept in the local DB.
        assertNull(ComicDbManager.getComicByComicId(5));

        // A tag opens the list of that tag.
        TagView tags = page.findViewById(R.id.comic_intro_tags);
        assertEquals("美食", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        idleUntil(() -> top() instanceof ComicListFragment);
        assertEquals(4, top().getArguments().getInt("TAG_ID"));
        back();
        back();

        // A short description has no toggle.
        page = openIntro("星之旅人");
        assertEquals("少年帶著一張舊星圖，踏上尋找失落星座的旅程。", text(page, R.id.comic_intro_desc));
        assertEquals(View.GONE, page.findViewById(R.id.comic_intro_desc_expand_toggle).getVisibility());
    }

    @Test
    public void readNowAndChapters() throws Exception {
        openHome(server);
        View page = openIntro("星之旅人");
        tap(page, R.id.comic_intro_read_now);
        // A new reader starts at the first (oldest) volume, recorded as the last read one.
        idleUntil(() -> top() instanceof ComicReaderFragment);
        Bundle args = top().getArguments();
        assertEquals(1, args.getInt("COMIC_ID"));
        assertEquals(101, args.getInt("VOL_ID"));
        assertEquals("星之旅人", args.getString("COMIC_NAME"));
        assertFalse(args.containsKey("PAGE_ID"));
        ComicEntity entry = ComicDbManager.getComicByComicId(1);
        assertEquals(101, entry.getVolId());
        assertEquals(1, entry.getStatus());
        back();

        // A chapter opens the reader at that volume.
        GridView grid = page.findViewById(R.id.comic_intro_catalog_grid_view);
        assertEquals("3話", text(grid.getChildAt(0), R.id.catalog_vol));
        grid.getChildAt(0).performClick();
        idleUntil(() -> top() instanceof ComicReaderFragment);
        assertEquals(103, top().getArguments().getInt("VOL_ID"));
        assertEquals(103, ComicDbManager.getComicByComicId(1).getVolId());
    }

    @Test
    public void collectAndRecommend() throws Exception {
        logIn();
        openHome(server);
        View page = openIntro("星之旅人");
        // Logged in, the comic is kept in the local DB.
        assertFalse(entry(1).isCollect());
        tap(page, R.id.frame_top_function_collect_click_area);
        Dialog done = dialog("收藏成功");
        assertTrue(texts(done.getWindow().getDecorView()).contains("獲得 5 點苦勞值"));
        done.findViewById(R.id.dialog_result_style4_btn).performClick();
        assertTrue(entry(1).isCollect());
        tap(page, R.id.comic_intro_push_area);
        assertEquals("已推薦", text(page, R.id.comic_intro_push));
        assertTrue(entry(1).isRecommend());

        // The server keeps both: the page opened again hands them to the reader.
        back();
        page = openIntro("星之旅人");
        assertEquals("已推薦", text(page, R.id.comic_intro_push));
        tap(page, R.id.comic_intro_read_now);
        idleUntil(() -> top() instanceof ComicReaderFragment);
        assertTrue(top().getArguments().getBoolean("IS_COLLECT"));
        assertTrue(top().getArguments().getBoolean("IS_RECOMMEND"));
        back();

        // Collected, the collect button asks to cancel it.
        tap(page, R.id.frame_top_function_collect_click_area);
        dialog("確定要取消收藏嗎？").findViewById(R.id.dialog_result_style3_btn1).performClick();
        assertFalse(entry(1).isCollect());
        tap(page, R.id.comic_intro_push_area);
        assertEquals("推薦", text(page, R.id.comic_intro_push));
        assertFalse(entry(1).isRecommend());
        back();
        page = openIntro("星之旅人");
        assertEquals("推薦", text(page, R.id.comic_intro_push));
        tap(page, R.id.comic_intro_read_now);
        idleUntil(() -> top() instanceof ComicReaderFragment);
        assertFalse(top().getArguments().getBoolean("IS_COLLECT"));
    }

    @Test
    public void loggedOutAsksToLogIn() throws Exception {
        openHome(server);
        View page = openIntro("星之旅人");
        tap(page, R.id.comic_intro_push_area);
        dialog("登入後即可推薦漫畫").findViewById(R.id.dialog_result_style3_btn2).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        tap(page, R.id.frame_top_function_collect_click_area);
        Dialog ask = dialog("登入即可收藏漫畫");
        assertTrue(texts(ask.getWindow().getDecorView()).contains("登入即可獲得 5 點苦勞值"));
        ask.findViewById(R.id.dialog_result_style2_btn2).performClick();
        assertEquals(LoginActivity.class.getName(), started());

        // Once signed in, the collect is done for the user.
        signIn();
        dialog("收藏成功");
        assertTrue(entry(1).isCollect());
        // Cancelled, it stays cancelled when the page comes back.
        tap(page, R.id.frame_top_function_collect_click_area);
        dialog("確定要取消收藏嗎？").findViewById(R.id.dialog_result_style3_btn1).performClick();
        main.pause().resume();
        settle(1500);
        assertFalse(entry(1).isCollect());
    }

    @Test
    public void share() throws Exception {
        openHome(server);
        View page = openIntro("星之旅人");
        tap(page, R.id.frame_top_function_share_click_area);
        ShadowActivity.IntentForResult chooser = shadowOf(main.get()).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("跟著星圖去旅行", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(main.get()).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // Logged out, the points wait for a login.
        Dialog offer = dialog("分享成功");
        assertTrue(texts(offer.getWindow().getDecorView()).contains("獲得 10 點苦勞值"));
        offer.findViewById(R.id.dialog_result_style2_btn2).performClick();
        assertEquals(LoginActivity.class.getName(), started());

        logIn();
        tap(page, R.id.frame_top_function_share_click_area);
        chooser = shadowOf(main.get()).getNextStartedActivityForResult();
        shadowOf(main.get()).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        Dialog done = dialog("每日最多可獲得 3 次");
        assertTrue(texts(done.getWindow().getDecorView()).contains("獲得 10 點苦勞值"));
    }

    /** Taps the intro's tag at that place and waits for the list of that tag. */
    private static Fragment openTag(View page, int place) {
        ((TagView) page.findViewById(R.id.comic_intro_tags)).getChildAt(place).performClick();
        idleUntil(() -> top() instanceof ComicListFragment && !ListsTest.grid().isEmpty());
        return top();
    }

    @Test
    public void stackedPagesKeepTheirOwnComics() throws Exception {
        openHome(server);
        View steel = openIntro("鋼鐵少年");
        Fragment hot = openTag(steel, 0);
        List<String> hotComics = ListsTest.grid();
        assertEquals(Arrays.asList("星之旅人", "鋼鐵少年"), hotComics);
        HomeTest.click(hot.getView(), R.id.section_grid_item, "星之旅人");
        idleUntil(() -> top() instanceof ComicIntroFragment
                && top().getView().findViewById(R.id.intro_loading_cover).getVisibility() == View.GONE);
        View star = top().getView();
        settle(500);
        assertEquals("鋼鐵少年", text(steel, R.id.comic_intro_name));
        assertEquals("星之旅人", text(star, R.id.comic_intro_name));
        // Back in the app, each intro asks again and shows its own comic.
        main.pause().resume();
        settle(1500);
        assertEquals("鋼鐵少年", text(steel, R.id.comic_intro_name));
        assertEquals("星之旅人", text(star, R.id.comic_intro_name));

        // The list of another tag over the first list leaves it its own comics.
        openTag(star, 1);
        assertEquals(Arrays.asList("星之旅人"), ListsTest.grid());
        back();
        back();
        assertSame(hot, top());
        assertEquals(hotComics, ListsTest.grid());
    }
}
