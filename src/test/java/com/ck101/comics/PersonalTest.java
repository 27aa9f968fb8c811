/*
 * Robolectric tests that drive the personal tab of MainFrameActivity against the ServerRule
 * server, covering signing in from each page, the history list, the collection grid's edit and
 * delete, and the effort points with the web pages they open. The static helpers are shared with
 * other tests. find walks the fragment tree, await idles the looper until find succeeds, and
 * personal reaches the tab and selects a page. view waits for an id, and row builds a history row
 * through the adapter. Each test launches into the shared main field, and end logs out afterwards
 * so the next test starts as a guest.
 */
package com.ck101.comics;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.core.greendao.entity.ComicEntity;
import com.ck101.comics.data.result.ResultEasyComic;
import com.ck101.comics.data.task.TaskComicCollectAdd;
import com.ck101.comics.fragment.ComicIntroFragment;
import com.ck101.comics.fragment.ComicReaderFragment;
import com.ck101.comics.fragment.HomeFragment;
import com.ck101.comics.fragment.PersonalFragment;
import com.ck101.comics.fragment.SettingFragment;
import com.ck101.comics.fragment.WebFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static com.ck101.comics.IntroTest.dialog;
import static com.ck101.comics.IntroTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal tab: its header and settings button, reading history, collection and effort
 * points, with their dialogs and the intro's first-visit tip.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Reassigned whenever a test relaunches the activity, so the helpers always get the current
     * controller.
     */
    private ActivityController<MainFrameActivity> main;

    @After
    public void end() {
        // UserSession is a singleton that outlives each test, so without this logout a later test
        // would begin signed in.
        UserSession.getInstance().logout();
    }

    /** Taps a comic on Home, reads it from its intro, and comes back to Home. */
    static void read(String name) {
        // The first back leaves the reader for the intro, and the second leaves the intro for
        // Home.
        ReaderTest.read(IntroTest.openIntro(name));
        IntroTest.back();
        IntroTest.back();
    }

    /** The added fragment of that type with a view, searched through the child fragments too. */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // The search is depth-first. A fragment that is not added is skipped along with its
        // children, and a match of the type without a view lets the loop go on to later siblings.
        for (Fragment fragment : manager.getFragments()) {
            T found = !fragment.isAdded() ? null
                    : type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null && found.getView() != null) {
                return found;
            }
        }
        // Returns null when no added fragment of the type has a view, including when the manager
        // has no fragments.
        return null;
    }

    static <T extends Fragment> T await(ActivityController<MainFrameActivity> main, Class<T> type) {
        // The lambda can only report a boolean, so the fragment is looked up once more after the
        // wait succeeds.
        ServerRule.idleUntil(() -> find(main.get().getSupportFragmentManager(), type) != null);
        return find(main.get().getSupportFragmentManager(), type);
    }

    /** The Personal tab (tapped on the bottom bar unless it shows), at one of its pages. */
    static PersonalFragment personal(ActivityController<MainFrameActivity> main, int tab) {
        // The bottom bar is tapped only when the tab is not already shown, so repeated calls just
        // switch pages.
        if (find(main.get().getSupportFragmentManager(), PersonalFragment.class) == null) {
            main.get().findViewById(R.id.appBottomNavMy).performClick();
        }
        PersonalFragment personal = await(main, PersonalFragment.class);
        ((TabLayout) personal.getView().findViewById(R.id.tabs)).getTabAt(tab).select();
        // Idles the main looper so the selected page runs its pending work before the caller looks
        // up its views.
        shadowOf(Looper.getMainLooper()).idle();
        return personal;
    }

    static <T extends View> T view(ActivityController<MainFrameActivity> main, int id) {
        // The return type is unchecked, so asking for the wrong view type fails with a
        // ClassCastException at the caller.
        ServerRule.idleUntil(() -> main.get().findViewById(id) != null);
        return main.get().findViewById(id);
    }

    static String label(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A history row, made and bound as the list makes it. */
    static View row(ActivityController<MainFrameActivity> main, int position) {
        RecyclerView list = view(main, R.id.personal_history_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is made fresh and never attached to the list, so positions that are not laid
        // out on screen, such as the footer at position 5, can still be inspected and clicked.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the collect button of the newest history row. */
    static void collectNewest(ActivityController<MainFrameActivity> main) {
        // Row 0 is the most recently read comic, because the list puts the newest read first.
        SignInTest.overNetwork(row(main, 0).findViewById(R.id.list_style_history_comic_collect)::performClick);
    }

    @Test
    public void personalPageSignsInAndOpensSettings() throws Exception {
        main = SignInTest.launch(server);
        PersonalFragment personal = personal(main, 0);
        TabLayout tabs = personal.getView().findViewById(R.id.tabs);
        // Joining the three labels into one string makes a failure show all of them at once.
        assertEquals("看過 收藏 苦勞值", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // collapsing the header hides the bottom tabs, opening it shows them
        View bottomTabs = main.get().findViewById(R.id.tabControl);
        // The false second argument skips the animation, and the bottom bar's visibility is then
        // awaited rather than checked at once.
        personal.appBar.setExpanded(false, false);
        ServerRule.idleUntil(() -> bottomTabs.getVisibility() == View.GONE);
        personal.appBar.setExpanded(true, false);
        ServerRule.idleUntil(() -> bottomTabs.getVisibility() == View.VISIBLE);

        View login = personal.getView().findViewById(R.id.personal_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        SignInTest.signIn(server, main);
        assertEquals("登入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, login.getVisibility());
        // The header name is compared with the JVM's user.name property.
        assertEquals(System.getProperty("user.name"), text(personal.getView(), R.id.personal_name));

        personal.getView().findViewById(R.id.personal_setting_button).performClick();
        assertNotNull(await(main, SettingFragment.class));
    }

    @Test
    public void historyListsWhatWasReadAndCollects() throws Exception {
        main = SignInTest.launch(server);
        personal(main, 0);
        // nothing read yet: the button leads to Home
        view(main, R.id.history_placeholder_none_login_btn).performClick();
        await(main, HomeFragment.class);

        read("星之旅人");
        // the intro's first visit shows the collect tip, later visits do not
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        for (String name : new String[] {"貓咪偵探社", "雨後花園", "鋼鐵少年", "海風食堂", "山林日記"}) {
            read(name);
        }
        // The same popup object after five more reads means the intro opened no new tip window.
        assertSame(tip, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // a guest sees the last five read and a login footer
        personal(main, 0);
        // Six items are five history rows plus the login footer, so the footer is position 5.
        assertEquals(6, ((RecyclerView) view(main, R.id.personal_history_list)).getAdapter().getItemCount());
        assertEquals("山林日記", text(row(main, 0), R.id.list_style_history_comic_name));
        row(main, 5).findViewById(R.id.history_footer_btn).performClick();
        SignInTest.signIn(server, main);
        // signed in: all six
        assertEquals("星之旅人", text(row(main, 5), R.id.list_style_history_comic_name));

        // collecting a row: the server, the DB and the ADD_COLLECT points
        collectNewest(main);
        dialog("獲得 5 點苦勞值").findViewById(R.id.dialog_result_style4_btn).performClick();
        // The newest row is 山林日記, which the test expects to be comic 7 in the local DB.
        assertTrue(ComicDbManager.getComicByComicId(7).isCollect());
        // and again: removed once confirmed
        collectNewest(main);
        // Button 1 of the confirmation dialog confirms the removal.
        dialog("確定要取消收藏嗎？").findViewById(R.id.dialog_result_style3_btn1).performClick();
        assertFalse(ComicDbManager.getComicByComicId(7).isCollect());

        row(main, 1).performClick();
        // Row 1, the second newest read (海風食堂), opens its intro with COMIC_ID 5.
        assertEquals(5, await(main, ComicIntroFragment.class).getArguments().getInt("COMIC_ID"));
    }

    /**
     * Counts ResultEasyComic events posted on EventBus. The counter is atomic because the posting
     * thread may differ from the one polling it.
     */
    public static class Saved {
        final AtomicInteger count = new AtomicInteger();

        @Subscribe
        public void on(ResultEasyComic result) {
            count.incrementAndGet();
        }
    }

    @Test
    public void collectionFromTheServerOpensEditsAndDeletes() throws Exception {
        main = SignInTest.launch(server);
        personal(main, 1);
        assertEquals("登入", label(view(main, R.id.collect_btn)));
        view(main, R.id.collect_btn).performClick();
        SignInTest.signIn(server, main);
        assertEquals("去逛逛", label(view(main, R.id.collect_btn)));

        // collected elsewhere (comic 2 read up to a page), fetched when the user signs in again
        long uid = UserSession.getInstance().getUserInfo().getUid();
        Saved saved = new Saved();
        // Registering before the tasks are built means neither result is missed. The wait below
        // relies on build() sending each request and each answer posting one event.
        EventBus.getDefault().register(saved);
        new TaskComicCollectAdd.Builder().ck_uid(uid).comic_id(2).vol_id(202).page_id(20201).build();
        new TaskComicCollectAdd.Builder().ck_uid(uid).comic_id(4).build();
        ServerRule.idleUntil(() -> saved.count.get() == 2);
        EventBus.getDefault().unregister(saved);
        // Logging out and relaunching makes the grid come from the server on the next sign-in, not
        // from what this session stored.
        UserSession.getInstance().logout();
        main = SignInTest.launch(server);
        personal(main, 1);
        view(main, R.id.collect_btn).performClick();
        SignInTest.signIn(server, main);
        ServerRule.idleUntil(() -> main.get().findViewById(R.id.personal_collect_list) != null
                && ((GridView) main.get().findViewById(R.id.personal_collect_list)).getCount() == 2);
        GridView grid = main.get().findViewById(R.id.personal_collect_list);

        // a cell opens the reader where reading stopped
        int position = ((ComicEntity) grid.getAdapter().getItem(0)).getComicId() == 2 ? 0 : 1;
        // A null convertView makes the adapter inflate and bind a new cell whose click behaves
        // like a grid cell's.
        View cell = grid.getAdapter().getView(position, null, grid);
        assertEquals("貓咪偵探社", text(cell, R.id.section_grid_name));
        cell.performClick();
        Bundle args = await(main, ComicReaderFragment.class).getArguments();
        assertEquals(202, args.getInt("VOL_ID"));
        assertEquals(20201, args.getInt("PAGE_ID"));
        IntroTest.back();

        // edit mode: select all, cancel, then select all and delete
        View modify = view(main, R.id.modify_controller);
        view(main, R.id.collect_modify_icon).performClick();
        assertEquals(View.VISIBLE, modify.getVisibility());
        view(main, R.id.select_all_item).performClick();
        // Select all counts both cells in the label, and cancel then resets it to plain 刪除.
        assertEquals("刪除(2)", label(view(main, R.id.delete_item)));
        view(main, R.id.cancel).performClick();
        assertEquals(View.GONE, modify.getVisibility());
        assertEquals("刪除", label(view(main, R.id.delete_item)));
        // picked one by one, the grid laid out again in between
        view(main, R.id.collect_modify_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).performClick();
        grid.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).performClick();
        // Picking both cells one at a time gives the same count as select all.
        assertEquals("刪除(2)", label(view(main, R.id.delete_item)));
        view(main, R.id.cancel).performClick();
        view(main, R.id.collect_modify_icon).performClick();
        view(main, R.id.select_all_item).performClick();
        view(main, R.id.delete_item).performClick();
        assertEquals(View.GONE, modify.getVisibility());
        assertEquals(0, ComicDbManager.getCollectedComics().size());
        assertEquals("去逛逛", label(view(main, R.id.collect_btn)));
        // gone from the server too: the next start fetches nothing
        main = SignInTest.launch(server);
        personal(main, 1);
        assertEquals("去逛逛", label(view(main, R.id.collect_btn)));
    }

    @Test
    public void effortPointsShowWhatMissionsEarned() throws Exception {
        main = SignInTest.launch(server);
        // Read as a guest so the history has a row to collect after signing in.
        read("雨後花園");
        personal(main, 2);
        view(main, R.id.effort_placeholder_none_login_btn).performClick();
        SignInTest.signIn(server, main);
        assertEquals("0", label(view(main, R.id.effort_point)));

        // collecting earns ADD_COLLECT points, which the page then shows
        personal(main, 0);
        collectNewest(main);
        // Credits stay null until fetched, and getCredit5 is where the 5 ADD_COLLECT points show
        // up.
        ServerRule.idleUntil(() -> UserSession.getInstance().getUserCredits() != null
                && UserSession.getInstance().getUserCredits().getCredit5() == 5);
        personal(main, 2);
        assertEquals("5", label(view(main, R.id.effort_point)));

        // the three pages: the record through a short-login token, the others from the config
        String[] urls = new String[3];
        // The button order fixes the urls indexes: 0 is the record, 1 is how to use points, and 2
        // is how to get them.
        int[] buttons = {R.id.personal_effort_record, R.id.personal_effort_how, R.id.personal_effort_get};
        for (int i = 0; i < 3; i++) {
            int button = buttons[i];
            // the record page waits for the token
            ServerRule.idleUntil(() -> {
                // The click is repeated on each pass, and executePendingTransactions adds any
                // WebFragment before find looks for it.
                view(main, button).performClick();
                main.get().getSupportFragmentManager().executePendingTransactions();
                return find(main.get().getSupportFragmentManager(), WebFragment.class) != null;
            });
            urls[i] = await(main, WebFragment.class).getArguments().getString("URL");
            // Popping at once returns to the personal tab before the next button is clicked.
            main.get().getSupportFragmentManager().popBackStackImmediate();
        }
        // The URL is passed as the message so a mismatch prints it.
        assertTrue(urls[0], urls[0].matches(".*act=short_login&token=[0-9a-f]+&redirect_to=.*"));
        assertEquals(server.url + "pages/effort-can-do", urls[1]);
        assertEquals(server.url + "pages/effort-how-to-get", urls[2]);

        // signed in again, the page shows the points the server kept
        UserSession.getInstance().logout();
        // Selecting tab 0 first makes the effort tab's selection a change, since TabLayout reports
        // selecting an already selected tab as a reselect.
        personal(main, 0);
        personal(main, 2);
        view(main, R.id.effort_placeholder_none_login_btn).performClick();
        SignInTest.signIn(server, main);
        // The points arrive from the server after sign-in, so the label is polled instead of
        // asserted once.
        ServerRule.idleUntil(() -> "5".equals(label(view(main, R.id.effort_point))));
    }
}
