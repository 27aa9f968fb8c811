package com.ck101.comics;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.custom.adapter.ExpandableSectionAdapter;
import com.ck101.comics.custom.holder.ComicRankingHeaderViewHolder;
import com.ck101.comics.custom.ui.ComicChildInfo;
import com.ck101.comics.data.TaskExecutor;
import com.ck101.comics.data.object.ObjComic;
import com.ck101.comics.fragment.ComicIntroFragment;
import com.ck101.comics.fragment.ComicListFragment;
import com.ck101.comics.fragment.FirstLevelFragment;
import com.ck101.comics.fragment.SearchFragment;
import com.ck101.comics.server.ComicsServer;
import com.mobvista.msdk.out.Campaign;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static com.ck101.comics.HomeTest.click;
import static com.ck101.comics.HomeTest.pull;
import static com.ck101.comics.HomeTest.startMain;
import static com.ck101.comics.HomeTest.tab;
import static com.ck101.comics.HomeTest.texts;
import static com.ck101.comics.IntroTest.idle;
import static com.ck101.comics.IntroTest.settle;
import static com.ck101.comics.IntroTest.top;
import static com.ck101.comics.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The category tab, comic lists (grid and rankings), search and the top bar, from MainFrameActivity
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ListsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** A sign-in keeps its tokens in a singleton. */
    @After
    public void end() {
        UserSession.getInstance().logout();
    }

    /** The comics (and ad campaigns, as "ad") of the grid list on top. */
    static List<String> grid() {
        Adapter adapter = ((GridView) top().getView().findViewById(R.id.second_level_frame_grid)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            items.add(item instanceof Campaign ? "ad" : ((ObjComic) item).getComic_name());
        }
        return items;
    }

    private static ExpandableSectionAdapter rankAdapter() {
        return (ExpandableSectionAdapter) ((RecyclerView) top().getView().findViewById(R.id.second_level_frame_recycler)).getAdapter();
    }

    /** The comics of the ranking list on top, in their rows' order. */
    private static List<String> ranking() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rankAdapter().getItemCount(); i++) {
            if (rankAdapter().getItem(i) instanceof ComicChildInfo) {
                rows.add(((ComicChildInfo) rankAdapter().getItem(i)).comic.getComic_name());
            }
        }
        return rows;
    }

    /** Does the action and waits for the new rows of the ranking list, first page and the next. */
    private static void reloaded(Runnable action) {
        Object first = rankAdapter().getItem(1);
        action.run();
        idleUntil(() -> ranking().size() == 13 && rankAdapter().getItem(1) != first);
    }

    /** Pulls the ranking list to refresh it. */
    private static void refresh() {
        reloaded(() -> pull(top().getView().findViewById(R.id.list_fragment_list_swipe_refresh)));
    }

    private static View shown(int id) {
        List<View> shown = new ArrayList<>();
        HomeTest.find(top().getView(), id, null, shown);
        return shown.get(0);
    }

    private static void openMore(MainFrameActivity activity, String section) {
        click(tab(activity).getView(), R.id.section_more_area, section);
        assertTrue(top() instanceof ComicListFragment);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text, or the list row or cell that shows it, as a finger would. */
    private static void tap(View root, String text) {
        View view = withText(root, text);
        View item = HomeTest.item(view);
        if (!(item.getParent() instanceof AdapterView || item.getParent() instanceof RecyclerView)) {
            view.performClick();
        } else if (item.hasOnClickListeners() || item.getParent() instanceof RecyclerView) {
            item.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        }
        idle(0);
    }

    @Test
    public void categoryTabOpensTheListOfACategory() {
        MainFrameActivity activity = startMain(server);
        View bar = activity.findViewById(R.id.comic_app_bottom_nav);
        click(bar, R.id.appBottomNavSort, null);
        idleUntil(() -> texts(tab(activity).getView()).contains("搞笑"));
        assertEquals(Arrays.asList("冒險", "戀愛", "搞笑"), texts(tab(activity).getView().findViewById(R.id.sort_gridview)));
        // A scrolled grid reuses cells: here the first category's, for the third.
        GridView sorts = tab(activity).getView().findViewById(R.id.sort_gridview);
        assertEquals(Arrays.asList("搞笑"), texts(sorts.getAdapter().getView(2, sorts.getAdapter().getView(0, null, sorts), sorts)));
        tap(tab(activity).getView(), "戀愛");
        idleUntil(() -> grid().contains("風箏之歌"));
        assertEquals(Arrays.asList("雨後花園", "月光劇場", "紅茶時光", "風箏之歌"), grid());
        assertTrue(texts(top().getView()).contains("戀愛"));

        // Without the server, the tab shows the categories kept from the last answer.
        ComicsServer.stop();
        click(bar, R.id.appBottomNavHome, null);
        click(bar, R.id.appBottomNavSort, null);
        assertTrue(texts(tab(activity).getView()).containsAll(Arrays.asList("冒險", "戀愛", "搞笑")));
    }

    @Test
    public void gridListShowsAdsLoadsMoreRefreshesAndOpensAComic() throws Exception {
        openMore(startMain(server), "最新更新");
        // Page 1 (12 comics) with an ad among them, then page 2 as the end comes into view.
        idleUntil(() -> grid().contains("風箏之歌"));
        List<String> items = grid();
        assertTrue(items.contains("ad"));
        items.removeAll(Arrays.asList("ad"));
        assertEquals(13, items.size());
        assertEquals("海風食堂", items.get(0));
        assertTrue(texts(top().getView()).containsAll(Arrays.asList("最新更新", "廣告", "Ad 1")));

        // Refreshed: new cells from page 1, then page 2 again.
        Adapter adapter = ((GridView) top().getView().findViewById(R.id.second_level_frame_grid)).getAdapter();
        Object first = adapter.getItem(0);
        pull(top().getView().findViewById(R.id.list_fragment_grid_swipe_refresh));
        idleUntil(() -> !adapter.isEmpty() && adapter.getItem(0) != first && grid().contains("風箏之歌"));
        List<String> again = grid();
        again.removeAll(Arrays.asList("ad"));
        assertEquals(items, again);
        // A sign-in on another page leaves the grid as it is.
        EventBus.getDefault().post(HomeTest.token(5));
        assertFalse(top().getView().findViewById(R.id.recycler_view_style).isShown());

        click(top().getView(), R.id.section_grid_item, "雨後花園");
        assertTrue(top() instanceof ComicIntroFragment);
        assertEquals(3, top().getArguments().getInt("COMIC_ID"));
    }

    @Test
    public void gridListLoadsWithoutAds() {
        MainFrameActivity activity = startMain(server);
        System.setProperty("mobvista.native.ads", "0");
        try {
            openMore(activity, "新作上架");
            idleUntil(() -> grid().size() == 13);
            // An ad load that fails leaves the comics too.
            click(top().getView(), R.id.frame_top_tool_bar_click_area, null);
            System.setProperty("mobvista.native.error", "no fill");
            openMore(activity, "新作上架");
            idleUntil(() -> grid().size() == 13);
        } finally {
            System.clearProperty("mobvista.native.ads");
            System.clearProperty("mobvista.native.error");
        }
    }

    @Test
    public void adCellReusedFromAComicOpensNoComic() {
        openMore(startMain(server), "新作上架");
        idleUntil(() -> grid().contains("ad"));
        // A scrolled grid reuses cells: here one that showed a comic, for the ad.
        GridView cells = top().getView().findViewById(R.id.second_level_frame_grid);
        View cell = cells.getAdapter().getView(0, null, cells);
        cells.getAdapter().getView(grid().indexOf("ad"), cell, cells).findViewById(R.id.section_grid_item).performClick();
        idle(0);
        assertTrue(top() instanceof ComicListFragment);
    }

    @Test
    public void rankingsKeepTheChosenPeriodAcrossLoadMoreAndRefresh() {
        MainFrameActivity activity = startMain(server);
        openMore(activity, "七日排行");
        // 12 rows by 7-day hits, then the 13th as the end comes into view.
        idleUntil(() -> ranking().size() == 13);
        assertEquals("貓咪偵探社", ranking().get(0));
        assertEquals("風箏之歌", ranking().get(12));
        // 900: 7-day hits of one comic, which no comic has in 30 days
        assertTrue(texts(top().getView()).contains("900"));

        click(top().getView(), R.id.recycler_view_style_month_list, null);
        idleUntil(() -> ranking().size() == 13);
        assertEquals("雨後花園", ranking().get(0));
        assertEquals("山林日記", ranking().get(12));
        assertTrue(texts(top().getView()).contains("5200"));
        // A header bound again with month chosen, as the sticky layout may bind its holder, keeps month.
        ComicRankingHeaderViewHolder header = (ComicRankingHeaderViewHolder) rankAdapter().onCreateStickyGroupViewHolder(2, (ViewGroup) top().getView());
        header.weekButton.setSelected(false);
        header.monthButton.setSelected(true);
        rankAdapter().onBindStickyGroupViewHolder(0, 0, header);
        assertFalse(header.weekButton.isSelected());

        refresh();
        assertEquals("雨後花園", ranking().get(0));
        assertEquals("山林日記", ranking().get(12));
        // The top bar's refresh reloads it too.
        click(top().getView(), R.id.frame_top_title_name, null);
        idleUntil(() -> ranking().size() == 13);
        assertEquals("山林日記", ranking().get(12));
        idle(1000);
        assertTrue(shown(R.id.recycler_view_style_month_list).isSelected());
        assertFalse(shown(R.id.recycler_view_style_week_list).isSelected());
        assertFalse(top().getView().findViewById(R.id.loading_process_bottom_view).isShown());

        // A ranking opened again starts from 7 days.
        click(top().getView(), R.id.frame_top_tool_bar_click_area, null);
        settle(500);
        openMore(activity, "七日排行");
        idleUntil(() -> ranking().size() == 13);
        assertTrue(texts(top().getView()).contains("900"));
    }

    @Test
    public void rankingPushRecommendsOrAsksToLogIn() throws Exception {
        openMore(startMain(server), "七日排行");
        idleUntil(() -> ranking().size() == 13);
        click(top().getView(), R.id.recycler_view_style_week_list, null);
        idleUntil(() -> ranking().size() == 13);
        assertTrue(shown(R.id.recycler_view_style_week_list).isSelected());
        click(top().getView(), R.id.list_style_comic_push, "貓咪偵探社");
        assertTrue(HomeTest.dialog().contains("登入後即可推薦漫畫"));
        click(top().getView(), R.id.dialog_result_style3_btn2, null);
        // Signed in on the login screen, the 7-day list reloads for the user, and the comic is
        // recommended on the server too.
        reloaded(() -> {
            try {
                SignInTest.signIn(server, IntroTest.main);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertTrue(ComicDbManager.getComicByComicId(2).isRecommend());
        assertEquals("貓咪偵探社", ranking().get(0));
        assertEquals("風箏之歌", ranking().get(12));
        settle(500);
        refresh();
        assertTrue(recommended(0));

        // The icon recommends a comic on the server, and takes it back.
        click(top().getView(), R.id.list_style_comic_push, "鋼鐵少年");
        settle(500);
        refresh();
        assertTrue(recommended(1));
        click(top().getView(), R.id.list_style_comic_push, "鋼鐵少年");
        settle(500);
        refresh();
        assertFalse(recommended(1));
    }

    private static boolean recommended(int row) {
        return ((ComicChildInfo) rankAdapter().getItem(row + 1)).comic.isIs_recommend();
    }

    private static RecyclerView results(View search) {
        return search.findViewById(R.id.search_result);
    }

    @Test
    public void searchByHotKeywordAfterTheCountdownOpensAComic() {
        MainFrameActivity activity = startMain(server);
        click(tab(activity).getView(), R.id.sort_search_icon, null);
        View search = top().getView();
        idleUntil(() -> texts(search.findViewById(R.id.search_tags)).size() == 5);
        // Nothing is searched before a keyword is given.
        idle(2500);
        settle(1000);
        assertFalse(results(search).isShown());

        tap(search, "偵探");
        idle(1000);
        settle(500);
        assertFalse(results(search).isShown());
        idle(1000);
        idleUntil(() -> texts(results(search)).contains("貓咪偵探社"));
        assertEquals(1, results(search).getAdapter().getItemCount());
        tap(search, "貓咪偵探社");
        assertTrue(top() instanceof ComicIntroFragment);
        assertEquals(2, top().getArguments().getInt("COMIC_ID"));
    }

    @Test
    public void searchKeepsSixInHistoryAndShowsNoResultForNoMatch() {
        MainFrameActivity activity = startMain(server);
        click(tab(activity).getView(), R.id.sort_search_icon, null);
        View search = top().getView();
        EditText bar = search.findViewById(R.id.home_search_bar);
        for (String keyword : new String[] {"a", "b", "c", "d", "e", "f"}) {
            bar.setText(keyword);
            idle(2000);
        }
        // typed letter by letter: only the keyword searched joins the history
        bar.setText("g");
        bar.setText("gh");
        idle(2000);
        ListView history = search.findViewById(R.id.search_history);
        assertEquals(Arrays.asList("gh", "f", "e", "d", "c", "b"), texts(history));
        tap(history, "c");
        assertEquals("c", bar.getText().toString());
        idle(2000);
        assertEquals(Arrays.asList("c", "gh", "f", "e", "d", "b"), texts(history));
        bar.setText("沒有這部");
        idle(2000);
        // every search answered
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) TaskExecutor.getInstance().getExcutor();
        idleUntil(() -> results(search).isShown() && tasks.getCompletedTaskCount() == tasks.getTaskCount());
        idle(0);
        assertEquals(0, results(search).getAdapter().getItemCount());

        // Cancel first clears the query and hides the results, then leaves the page.
        click(search, R.id.home_search_cancel, null);
        settle(1000);
        assertEquals("", bar.getText().toString());
        assertFalse(results(search).isShown());
        assertTrue(history.isShown());
        // back to the cleared page: nothing is searched again
        IntroTest.main.pause().resume();
        idle(2000);
        settle(1000);
        assertFalse(results(search).isShown());
        click(search, R.id.home_search_cancel, null);
        assertFalse(top() instanceof SearchFragment);
    }

    @Test
    public void topBarShowsTheTitleRefreshesAndGoesBack() {
        openMore(startMain(server), "新作上架");
        idleUntil(() -> grid().contains("星之旅人"));
        View list = top().getView();
        TextView title = list.findViewById(R.id.frame_top_title_name);
        assertEquals("新作上架", title.getText().toString());
        assertTrue(title.getWidth() > 0);
        // A grid list takes the refresh that every top-bar click posts.
        click(list, R.id.frame_top_title_name, null);
        click(list, R.id.frame_top_tool_bar_click_area, null);
        assertTrue(top() instanceof FirstLevelFragment);
    }
}
