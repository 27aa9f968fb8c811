/*
 * Builds the personal page: a header with avatar, name and login link, a collapsing app bar, and a
 * tab pager whose pages come from ComicTabPagerAdapter. It listens on EventBus from attach to
 * detach. Login tokens, collection results and refresh events update the header or the adapter,
 * while tabControl events coordinate opening and closing of tabs with other subscribers.
 * tabsCollapsed follows the app bar's scroll position and sets the pager height. tabClosed stops
 * page scrolling from reposting modifyClose until a modifyOpen event arrives. Login can start here
 * through loginCallback or arrive as an AccessToken2 event, and both paths end in
 * refreshAfterLogin.
 */
package com.ck101.comics.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.core.BaseFragment;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.custom.adapter.ComicTabPagerAdapter;
import com.ck101.comics.custom.ui.CustomViewPager;
import com.ck101.comics.data.object.ObjUserInfo;
import com.ck101.comics.data.result.ResultComicGetCollect;
import com.ck101.comics.data.task.TaskComicGetCollect;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;
import com.ck101.comics.utils.ScreenTracker;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.OAuthCallbacks;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private SimpleDraweeView avatar;
    private TextView nameText;
    private TextView loginText;
    private NestedScrollView scrollView;
    private CustomViewPager viewPager;
    private ComicTabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    public AppBarLayout appBar;
    private SimpleDraweeView settingButton;
    /**
     * True once the app bar is fully collapsed, false once fully expanded, unchanged in between;
     * adjustViewPagerHeight reads it to size the pager.
     */
    public boolean tabsCollapsed = true;
    /**
     * Changed only by modifyClose and modifyOpen in ontabControlEvent; while it is false, every
     * page scroll posts modifyClose.
     */
    public boolean tabClosed = true;
    private ObjUserInfo userInfo = new ObjUserInfo();

    /**
     * Unlike the callback in PersonalEffortFragment, this one posts no AccessToken2 event, so only
     * this fragment refreshes after a login started here.
     */
    public OAuthCallbacks.LoginCallback loginCallback = new OAuthCallbacks.LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 accessToken) {
            refreshAfterLogin(accessToken);
            Toast.makeText(getContext(), R.string.ac_login_success_msg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Tells other subscribers the personal page is being left, each time it pauses.
        EventBus.getDefault().post(ComicHelper.tabControl.exitPersonalPage);
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        // Registering here rather than in onResume keeps events arriving whenever the fragment is
        // attached, even when it is not resumed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        rootView = inflater.inflate(R.layout.layout_personal_fragment, viewGroup, false);
        ScreenTracker.trackScreen(getContext(), "PersonalFragment");
        avatar = (SimpleDraweeView) rootView.findViewById(R.id.personal_thumb);
        nameText = (TextView) rootView.findViewById(R.id.personal_name);
        loginText = (TextView) rootView.findViewById(R.id.personal_login);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.personl_nested_scrollview);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        appBar = (AppBarLayout) rootView.findViewById(R.id.appbar);

        //Avatar圓角
        RoundingParams params = RoundingParams.fromCornersRadius(10 / 2f);
        // Drawing as a circle takes over from the corner radius set just above.
        params.setRoundAsCircle(true);
        avatar.getHierarchy().setRoundingParams(params);
        loginText.setOnClickListener(this);
        //tab標籤
        pagerAdapter = new ComicTabPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // modifyClose also reaches this fragment's own ontabControlEvent, which sets
                // tabClosed, so a swipe posts it once rather than on every scroll callback.
                if (!tabClosed)
                    EventBus.getDefault().post(ComicHelper.tabControl.modifyClose);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupWithViewPager links tab selection and pager position; the listener added below
        // contributes analytics and a page switch without animation.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Acts only while the pager shows page 0 or 2; with page 1 showing, this listener
                // sends no event and sets no page.
                if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 2) {
                    switch (tab.getPosition()) {
                        case 0:
                            // The event label differs for logged-in and logged-out users, here and
                            // in the two cases below.
                            AnalyticsHelper.sendEvent("TAB", "click", UserSession.getInstance().isLoggedIn() ? "MineLogin_TabSeen" : "Mine_TabSeen");
                            viewPager.setCurrentItem(tab.getPosition(), false);
                            break;
                        case 1:
                            AnalyticsHelper.sendEvent("TAB", "click", UserSession.getInstance().isLoggedIn() ? "MineLogin_TabCollection" : "Mine_TabCollection");
                            viewPager.setCurrentItem(tab.getPosition(), false);
                            break;
                        case 2:
                            AnalyticsHelper.sendEvent("TAB", "click", UserSession.getInstance().isLoggedIn() ? "MineLogin_TabRP" : "Mine_TabRP");
                            viewPager.setCurrentItem(tab.getPosition(), false);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //設定鍵
        settingButton = (SimpleDraweeView) rootView.findViewById(R.id.personal_setting_button);
        settingButton.setOnClickListener(this);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Share of the scroll range in use: with a 400 px range, offset -400 gives 100
                // (fully collapsed), 0 gives 0 (fully expanded), and -200 gives 50, which changes
                // neither flag. A zero range gives NaN, which matches neither branch.
                float percentage = (Math.abs(offset)) / (float) appBarLayout.getTotalScrollRange() * 100;
                if (percentage == 100) {
                    tabsCollapsed = true;
                    EventBus.getDefault().post(ComicHelper.tabControl.tabClose);
                } else if (percentage == 0) {
                    tabsCollapsed = false;
                    EventBus.getDefault().post(ComicHelper.tabControl.tabOpen);
                }
                // Runs on every offset change, not only at the two ends of the range.
                adjustViewPagerHeight(offset);
            }
        });

        // A logged-out user keeps the header exactly as the layout defines it.
        refreshUserInfo();

        return rootView;
    }

    private void refreshUserInfo() {
        if (UserSession.getInstance().isLoggedIn()) {
            userInfo = UserSession.getInstance().getUserInfo();
            avatar.setImageURI(ImageLoader.toUri(userInfo.getAvatar()));
            loginText.setVisibility(View.INVISIBLE);
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(userInfo.getUsername());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == settingButton) {
            AnalyticsHelper.sendEvent("Button", "click", "Mine_Setting");
            MainFrameActivity context = (MainFrameActivity) getContext();
            SettingFragment personalSettingFragment = new SettingFragment();
            context.getSupportFragmentManager().beginTransaction().add(R.id.fragments_container, personalSettingFragment).addToBackStack(null).commit();
        }
        if (v == loginText) {
            UserSession.getInstance().checkNetworkAndLogin(getActivity(), loginCallback);
            AnalyticsHelper.sendEvent("Button", "click", "Mine_Login");

        }
    }


    private void refreshAfterLogin(AccessToken2 accessToken) {
        UserSession.getInstance().saveUserInfo(accessToken);
        // The user's collection, as at the start: its answer refreshes the tabs.
        new TaskComicGetCollect(accessToken.getUid()).exec();
        // Reads the user info back from the "comic" preferences under "userInfo", after
        // saveUserInfo, to fill the header.
        ObjUserInfo obj = AppUtils.getPref(getAppContext(), "comic", "userInfo", ObjUserInfo.class);
        Log.d("gw", "obj.getAvatar()" + obj.getAvatar());
        avatar.setImageURI(ImageLoader.toUri(obj.getAvatar()));
        loginText.setVisibility(View.INVISIBLE);
        nameText.setText(obj.getUsername());
        nameText.setVisibility(View.VISIBLE);
        // Tells the adapter its pages may have changed now that the user is logged in.
        pagerAdapter.notifyDataSetChanged();
    }

    private void adjustViewPagerHeight(int offSet) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // When collapsed, only the tab strip and a fixed 192 px are subtracted. Otherwise the
        // offset is zero or negative, so the bar height plus offset is the part of the bar still
        // shown. On a 1920 px screen: collapsed with a 144 px strip gives 1920-144-192 = 1584; a
        // 600 px bar at offset -200 gives 1920-400 = 1520.
        int occupiedHeight = (tabsCollapsed) ? tabLayout.getHeight() : offSet + appBar.getHeight();
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = metrics.heightPixels - occupiedHeight - ((tabsCollapsed) ? 192 : 0);
        viewPager.setLayoutParams(params);
        viewPager.requestLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccessToken2 accessToken) {
        refreshAfterLogin(accessToken);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCollectEvent(ResultComicGetCollect data) {
        pagerAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(ComicHelper.viewControl data) {
        // Only refresh is handled. For a logged-out user it puts back the placeholder avatar,
        // shows the login link and clears the name before the adapter is notified.
        switch (data) {
            case refresh:
                if (!(UserSession.getInstance().isLoggedIn())) {
                    avatar.setImageURI(ImageLoader.resourceUri(R.drawable.img_thumb));
                    loginText.setVisibility(View.VISIBLE);
                    nameText.setText("");
                }
                pagerAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ontabControlEvent(ComicHelper.tabControl data) {
        // Every tabControl event reaches both this method and onEvent(ComicHelper.tabControl);
        // this one tracks tabClosed, the other locks or unlocks the pager and scroll view.
        switch (data) {
            case modifyClose:
                tabClosed = true;
                // The follow-up event depends on tabsCollapsed: storeOpenOnly when collapsed,
                // storeWithTabOpen otherwise.
                if (tabsCollapsed)
                    EventBus.getDefault().post(ComicHelper.tabControl.storeOpenOnly);
                else
                    EventBus.getDefault().post(ComicHelper.tabControl.storeWithTabOpen);
                break;
            case modifyOpen:
                tabClosed = false;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCollectUpdateEvent(ResultComicGetCollect result) {
        pagerAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ComicHelper.tabControl data) {
        // modifyClose lets the pager swipe and the scroll view take part in nested scrolling
        // again; modifyOpen locks both.
        switch (data) {
            case modifyClose:
                viewPager.setNoScroll(false);
                scrollView.setNestedScrollingEnabled(true);
                break;
            case modifyOpen:
                viewPager.setNoScroll(true);
                scrollView.setNestedScrollingEnabled(false);
                break;
            default:
                break;
        }
    }
}
