package com.ck101.comics;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.custom.adapter.ExpandableSectionAdapter;
import com.ck101.comics.custom.holder.ComicListViewHolder;
import com.ck101.comics.custom.ui.PrimaryDialog;
import com.ck101.comics.data.object.ObjComic;
import com.ck101.comics.fragment.ComicIntroFragment;
import com.ck101.comics.fragment.ComicListFragment;
import com.ck101.comics.fragment.SearchFragment;
import com.ck101.comics.server.ComicsServer;
import com.ck101.oauth2.LoginActivity;
import com.mobvista.msdk.out.Campaign;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ck101.comics.HomeTest.click;
import static com.ck101.comics.HomeTest.idle;
import static com.ck101.comics.HomeTest.pull;
import static com.ck101.comics.HomeTest.startMain;
import static com.ck101.comics.HomeTest.tab;
import static com.ck101.comics.HomeTest.texts;
import static com.ck101.comics.HomeTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category tab, comic lists (grid and rankings), search and the top bar, from MainFrameActivity
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ListsTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The comics (and ad campaigns, as "ad") of the grid list on top. */
    private static List<String> grid(MainFrameActivity activity) {
        Adapter adapter = ((GridView) top(activity).getView().findViewById(R.id.second_level_frame_grid)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            items.add(item instanceof Campaign ? "ad" : ((ObjComic) item).getComic_name());
        }
        return items;
    }

    /** Name and shown hits of each ranking row of the list on top. */
    private static List<String> ranking(MainFrameActivity activity) {
        RecyclerView list = top(activity).getView().findViewById(R.id.second_level_frame_recycler);
        ExpandableSectionAdapter adapter = (ExpandableSectionAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof PrimaryDialog) {
                rows.add(((PrimaryDialog) adapter.getItem(i)).comic.getComic_name());
            }
        }
        return rows;
    }


    private static void openMore(MainFrameActivity activity, String section) {
        click(tab(activity).getView(), R.id.section_more_area, section);
        assertTrue(top(activity) instanceof ComicListFragment);
    }

    /** Clicks the shown view whose own text this is. */
    private static void clickText(View view, String text) {
        List<View> found = new ArrayList<>();
        withText(view, text, found);
        assertFalse("no view shows " + text, found.isEmpty());
        found.get(0).performClick();
        idle();
    }

    private static void withText(View view, String text, List<View> found) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                withText(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Clicks the row or cell of a list that shows this text. */
    private static void clickItem(View view, String text) {
        List<View> found = new ArrayList<>();
        withText(view, text, found);
        View item = found.get(0);
        while (!(item.getParent() instanceof AdapterView || item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        if (item.hasOnClickListeners() || item.getParent() instanceof RecyclerView) {
            item.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        }
        idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's threads run for that real time while the main looper keeps up. */
    private static void settle(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idleFor(20);
        }
    }

    @Test
    public void categoryTabOpensTheListOfACategory() {
        MainFrameActivity activity = startMain();
        View bar = activity.findViewById(R.id.comic_app_bottom_nav);
        click(bar, R.id.appBottomNavSort, null);
        ServerRule.idleUntil(() -> texts(tab(activity).getView()).contains("搞笑"));
        assertEquals(Arrays.asList("冒險", "戀愛", "搞笑"), texts(tab(activity).getView().findViewById(R.id.sort_gridview)));
        clickItem(tab(activity).getView(), "戀愛");
        ServerRule.idleUntil(() -> grid(activity).contains("風箏之歌"));
        assertEquals(Arrays.asList("雨後花園", "月光劇場", "紅茶時光", "風箏之歌"), grid(activity));
        assertTrue(texts(top(activity).getView()).contains("戀愛"));

        // Without the server, the tab shows the categories cached from the last answer.
        ComicsServer.stop();
        click(bar, R.id.appBottomNavHome, null);
        click(bar, R.id.appBottomNavSort, null);
        assertTrue(texts(tab(activity).getView()).containsAll(Arrays.asList("冒險", "戀愛", "搞笑")));
    }

    @Test
    public void gridListShowsAdsLoadsMoreRefreshesAndOpensAComic() throws Exception {
        MainFrameActivity activity = startMain();
        openMore(activity, "最新更新");
        // Page 1 (12 comics) with an ad among them, then page 2 as the end comes into view.
        ServerRule.idleUntil(() -> grid(activity).contains("風箏之歌"));
        List<String> items = grid(activity);
        assertTrue(items.contains("ad"));
        items.removeAll(Arrays.asList("ad"));
        assertEquals(13, items.size());
        assertEquals("海風食堂", items.get(0));
        assertTrue(texts(top(activity).getView()).containsAll(Arrays.asList("最新更新", "廣告", "Ad 1")));

        pull(top(activity).getView().findViewById(R.id.list_fragment_grid_swipe_refresh));
        ServerRule.idleUntil(() -> grid(activity).lastIndexOf("海風食堂") == 0);
        // A sign-in elsewhere (e.g. on a comic's page above) leaves the grid as it is.
        EventBus.getDefault().post(HomeTest.token(5));
        assertFalse(top(activity).getView().findViewById(R.id.recycler_view_style).isShown());

        click(top(activity).getView(), R.id.section_grid_item, "雨後花園");
        assertTrue(top(activity) instanceof ComicIntroFragment);
        assertEquals(3, top(activity).getArguments().getInt("COMIC_ID"));
    }

    @Test
    public void gridListLoadsWithoutAds() {
        System.setProperty("mobvista.native.ads", "0");
        try {
            MainFrameActivity activity = startMain();
            openMore(activity, "新作上架");
            ServerRule.idleUntil(() -> grid(activity).size() == 13);
        } finally {
            System.clearProperty("mobvista.native.ads");
        }
    }

    @Test
    public void rankingsKeepTheChosenPeriodAcrossLoadMoreAndRefresh() {
        MainFrameActivity activity = startMain();
        openMore(activity, "七日排行");
        // 12 rows by 7-day hits, then the 13th as the end comes into view.
        ServerRule.idleUntil(() -> ranking(activity).size() == 13);
        assertEquals("貓咪偵探社", ranking(activity).get(0));
        assertEquals("風箏之歌", ranking(activity).get(12));
        // 900: 7-day hits of one comic, which no comic has in 30 days
        assertTrue(texts(top(activity).getView()).contains("900"));

        click(top(activity).getView(), R.id.recycler_view_style_month_list, null);
        ServerRule.idleUntil(() -> ranking(activity).size() == 13);
        assertEquals("雨後花園", ranking(activity).get(0));
        assertEquals("山林日記", ranking(activity).get(12));
        assertTrue(texts(top(activity).getView()).contains("5200"));

        refresh(activity);
        assertEquals("雨後花園", ranking(activity).get(0));
        assertEquals("山林日記", ranking(activity).get(12));
        // The top bar's refresh reloads it too.
        click(top(activity).getView(), R.id.frame_top_title_name, null);
        ServerRule.idleUntil(() -> ranking(activity).size() == 13);
        assertEquals("山林日記", ranking(activity).get(12));
        idleFor(1000);
        assertTrue(shown(activity, R.id.recycler_view_style_month_list).isSelected());
        assertFalse(shown(activity, R.id.recycler_view_style_week_list).isSelected());
        assertFalse(top(activity).getView().findViewById(R.id.loading_process_bottom_view).isShown());

        // A ranking opened again starts from 7 days.
        click(top(activity).getView(), R.id.frame_top_tool_bar_click_area, null);
        settle(500);
        openMore(activity, "七日排行");
        ServerRule.idleUntil(() -> ranking(activity).size() == 13);
        assertTrue(texts(top(activity).getView()).contains("900"));
    }

    /** Pulls the ranking list to refresh and waits for its new rows, first page and the next. */
    private static void refresh(MainFrameActivity activity) {
        RecyclerView list = top(activity).getView().findViewById(R.id.second_level_frame_recycler);
        Object first = ((ExpandableSectionAdapter) list.getAdapter()).getItem(1);
        pull(top(activity).getView().findViewById(R.id.list_fragment_list_swipe_refresh));
        ServerRule.idleUntil(() -> ranking(activity).size() == 13 && ((ExpandableSectionAdapter) list.getAdapter()).getItem(1) != first);
    }

    private static View shown(MainFrameActivity activity, int id) {
        List<View> shown = new ArrayList<>();
        HomeTest.find(top(activity).getView(), id, null, shown);
        return shown.get(0);
    }

    @Test
    public void rankingPushRecommendsOrAsksToLogIn() throws Exception {
        MainFrameActivity activity = startMain();
        openMore(activity, "七日排行");
        ServerRule.idleUntil(() -> ranking(activity).size() == 13);
        click(top(activity).getView(), R.id.recycler_view_style_week_list, null);
        ServerRule.idleUntil(() -> ranking(activity).size() == 13);
        assertTrue(shown(activity, R.id.recycler_view_style_week_list).isSelected());
        click(top(activity).getView(), R.id.list_style_comic_push, "貓咪偵探社");
        assertTrue(HomeTest.dialog().contains("登入後即可推薦漫畫"));
        click(top(activity).getView(), R.id.dialog_result_style3_btn2, null);
        HomeTest.assertStarts(LoginActivity.class);
        // The sign-in hands the user back: the comic is marked and the 7-day list reloads for the user.
        RecyclerView list = top(activity).getView().findViewById(R.id.second_level_frame_recycler);
        ((ComicListViewHolder) list.findViewHolderForAdapterPosition(1)).loginCallback.onLoginSuccess(HomeTest.token(9));
        assertTrue(ComicDbManager.getComicByComicId(2).isRecommend());
        idle();
        ServerRule.idleUntil(() -> ranking(activity).size() == 13);
        assertEquals("貓咪偵探社", ranking(activity).get(0));
        assertEquals("風箏之歌", ranking(activity).get(12));

        // Signed in, the icon recommends the comic on the server, and takes it back.
        click(top(activity).getView(), R.id.list_style_comic_push, "鋼鐵少年");
        settle(500);
        refresh(activity);
        assertTrue(recommended(list, 1));
        click(top(activity).getView(), R.id.list_style_comic_push, "鋼鐵少年");
        settle(500);
        refresh(activity);
        assertFalse(recommended(list, 1));
    }

    private static boolean recommended(RecyclerView list, int row) {
        return ((PrimaryDialog) ((ExpandableSectionAdapter) list.getAdapter()).getItem(row + 1)).comic.isIs_recommend();
    }

    private static RecyclerView results(View search) {
        return search.findViewById(R.id.search_result);
    }

    @Test
    public void searchByHotKeywordAfterTheCountdownOpensAComic() {
        MainFrameActivity activity = startMain();
        click(tab(activity).getView(), R.id.sort_search_icon, null);
        View search = top(activity).getView();
        ServerRule.idleUntil(() -> texts(search.findViewById(R.id.search_tags)).size() == 5);
        // Nothing is searched before a keyword is given.
        idleFor(2500);
        settle(1000);
        assertFalse(results(search).isShown());

        clickText(search, "偵探");
        idleFor(1000);
        settle(500);
        assertFalse(results(search).isShown());
        idleFor(1000);
        ServerRule.idleUntil(() -> texts(results(search)).contains("貓咪偵探社"));
        assertEquals(1, results(search).getAdapter().getItemCount());
        clickItem(search, "貓咪偵探社");
        assertTrue(top(activity) instanceof ComicIntroFragment);
        assertEquals(2, top(activity).getArguments().getInt("COMIC_ID"));
    }

    @Test
    public void searchKeepsSixInHistoryAndShowsNoResultForNoMatch() {
        MainFrameActivity activity = startMain();
        click(tab(activity).getView(), R.id.sort_search_icon, null);
        View search = top(activity).getView();
        EditText bar = search.findViewById(R.id.home_search_bar);
        for (String keyword : new String[] {"a", "b", "c", "d", "e", "f", "g"}) {
            bar.setText(keyword);
        }
        idle();
        ListView history = search.findViewById(R.id.search_history);
        assertEquals(Arrays.asList("g", "f", "e", "d", "c", "b"), texts(history));
        clickItem(history, "c");
        assertEquals("c", bar.getText().toString());
        idle();
        assertEquals(Arrays.asList("c", "g", "f", "e", "d", "b"), texts(history));
        bar.setText("沒有這部");
        idleFor(2000);
        ServerRule.idleUntil(() -> results(search).isShown());
        assertEquals(0, results(search).getAdapter().getItemCount());

        // Cancel first clears the query and hides the results, then leaves the page.
        click(search, R.id.home_search_cancel, null);
        settle(1000);
        assertEquals("", bar.getText().toString());
        assertFalse(results(search).isShown());
        assertTrue(history.isShown());
        click(search, R.id.home_search_cancel, null);
        assertFalse(top(activity) instanceof SearchFragment);
    }

    @Test
    public void topBarShowsTheTitleRefreshesAndGoesBack() {
        MainFrameActivity activity = startMain();
        openMore(activity, "新作上架");
        ServerRule.idleUntil(() -> grid(activity).contains("星之旅人"));
        View list = top(activity).getView();
        TextView title = list.findViewById(R.id.frame_top_title_name);
        assertEquals("新作上架", title.getText().toString());
        assertTrue(title.getWidth() > 0);
        // A grid list takes the refresh that every top-bar click posts.
        click(list, R.id.frame_top_title_name, null);
        click(list, R.id.frame_top_tool_bar_click_area, null);
        assertTrue(top(activity) instanceof com.ck101.comics.fragment.FirstLevelFragment);
    }
}
