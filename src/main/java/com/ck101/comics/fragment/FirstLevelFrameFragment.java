/*
 * Hosts a bottom navigation bar and swaps one child fragment into a container according to the
 * chosen tab. On creation it reads an optional "navType" argument: if there is none it opens Home,
 * otherwise it opens that tab and passes the arguments on. Tab clicks go through the listener to
 * switchTab and then to showTab, which replaces the child fragment and records the tab in navType.
 * While attached, the fragment is registered with EventBus and receives tab-control and checkbox
 * events on the main thread. Those events toggle the bar's store, control-area and modify
 * controls, and modifyMode tracks whether modify mode is on.
 */
package com.ck101.comics.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ck101.comics.R;
import com.ck101.comics.core.BaseFragment;
import com.ck101.comics.custom.ui.BottomNavigation;
import com.ck101.comics.data.object.ObjEvent;
import com.ck101.comics.data.object.notify.NotifyHomeBtnReClick;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstLevelFrameFragment extends BaseFragment {

    private View rootView;
    /**
     * Holds only the tab requested through the arguments; showTab records the tab actually shown
     * in navType.
     */
    private BottomNavigation.NavType currentNavType = null;

    /**
     * Set by modifyOpen and cleared by modifyClose; while it is true, tabOpen events leave the
     * control area hidden.
     */
    private boolean modifyMode = false;

    @Override
    public void onAttach(Context context) {
        // register the fragment to EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber registers twice, so the isRegistered check
            // guards this call; onDetach undoes it, so events arrive only while the fragment is
            // attached.
            EventBus.getDefault().register(this);
        }

        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // release the fragment from EventBus registration
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_first_level_frame, container, false);

        // init view
        initBottomNav(rootView);

        // init
        if (getArguments() != null) {
            currentNavType = AppUtils.castOrNull(getArguments().get("navType"),
                    BottomNavigation.NavType.class);
        }

        // initBottomNav has already run, so navigation is set before showTab uses it. A requested
        // tab receives the whole arguments bundle, including its "navType" entry.
        if (currentNavType == null) {
            switchTab(BottomNavigation.NavType.Home);
        } else {
            showTab(currentNavType, getArguments());
        }

        return rootView;
    }

////////////////////////////////////////**按鈕監聽**////////////////////////////////////////////////////////
    /**
     * button listener
     */
    private BottomNavigation.OnNavButtonClickListener navListener = new BottomNavigation.OnNavButtonClickListener() {
        @Override
        public void onNavButtonClick(View v, BottomNavigation.NavType toNavType) {

            // Going through switchTab means a tab click never forwards arguments to the new
            // fragment.
            switchTab(toNavType);
        }
    };



    ////////////////////////////////////////**實作函式**////////////////////////////////////////////////////////

    private void initBottomNav(View theView) {
        View bottomNav = theView.findViewById(R.id.comic_app_bottom_nav);
        // If the cast yields null, the method returns without attaching the click listener.
        navigation = AppUtils.castOrNull(bottomNav,
                BottomNavigation.class);
        if (navigation == null) {
            return;
        }
        navigation.setOnNavButtonClickListener(navListener);
    }

    public void switchTab(BottomNavigation.NavType toNavType) {
        showTab(toNavType, null);
    }

    public void showTab(BottomNavigation.NavType navType, Bundle params) {

        // Tapping the tab that is already shown does not rebuild its fragment. For Home, it posts
        // NotifyHomeBtnReClick instead. For example, with Home shown, a Home tap posts the event
        // and commits no transaction.
        if (navType.equals(this.navType)) {
            // already is the tab

            if (navType != null && navType.equals(BottomNavigation.NavType.Home)) {
                EventBus.getDefault().post(new NotifyHomeBtnReClick());
            }

            return;
        }

        BaseFragment fragment = null;
        // Only Personal shows the store area; Home and Sort hide it. Any other NavType leaves
        // fragment null, so the method returns below with the current tab unchanged.
        switch (navType) {
            case Home:
                //樣式設置(home)
                navigation.setStoreVisibility(View.GONE);

                //switch pages
                fragment = new HomeFragment();

                break;
            case Sort:

                //樣式設置（sort）
                navigation.setStoreVisibility(View.GONE);

                //switch pages
                fragment = new CategoryFragment();

                break;
            case Personal:

                //樣式設置(mission)
                navigation.setStoreVisibility(View.VISIBLE);

                //switch pages
                fragment = new PersonalFragment();

                break;
        }

        if (fragment == null) {
            return;
        }
        if (params != null) {
            // Copying the bundle keeps the new fragment from sharing the caller's Bundle instance.
            fragment.setArguments(new Bundle(params));
        }
        // replace removes whatever child fragment the container held, so only one tab page lives
        // there at a time.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.first_fragments_container, fragment)
                .commit();
        // navType changes only after a fragment was committed, so an unhandled tab never becomes
        // the recorded current one.
        this.navType = navType;

        setNavigation(navType);
    }

    ////////////////////**** selectall 事件控制*////////////////////////
        @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ComicHelper.tabControl status) {

        // Each case sets only the bar parts it names and leaves the rest as they were.
        switch (status) {
            case storeOpenOnly:
                //只開商城
                navigation.setStoreVisibility(View.VISIBLE);
                navigation.setControlAreaVisibility(View.GONE);
                break;

            case tabOpen:
                //雖然在網址內，但是在modifyMode裡面的話就不叫出來
                if (!modifyMode) {
                    navigation.setControlAreaVisibility(View.VISIBLE);
                }
                break;

            case tabClose:
                //tab close
                navigation.setControlAreaVisibility(View.GONE);
                break;

            case modifyOpen:
                //modifyOpen on
                modifyMode = true;
                navigation.setModifyControllerVisibility(View.VISIBLE);
                navigation.setStoreVisibility(View.GONE);
                navigation.setControlAreaVisibility(View.GONE);
                break;

            case modifyClose:
                //modifyClose off
                modifyMode = false;
                // Leaving modify mode restores the select-all label and hides the modify controls.
                navigation.setSelectStatus("全選");
                navigation.setModifyControllerVisibility(View.GONE);
                break;

            case storeWithTabOpen:
                //商城和主頁一起開
                navigation.setStoreVisibility(View.VISIBLE);
                navigation.setControlAreaVisibility(View.VISIBLE);
                break;

            // This case shows the control area whatever modifyMode is, and it does not clear
            // modifyMode.
            case exitPersonalPage:
                navigation.setModifyControllerVisibility(View.GONE);
                navigation.setStoreVisibility(View.GONE);
                navigation.setControlAreaVisibility(View.VISIBLE);
                break;
        }
    }

    ///////////////////////**checkbox event**///////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckedEvent(ObjEvent event) {
        // A positive count is shown on the bar; a count of zero or below resets the delete button
        // instead.
        if (event.getCount() > 0) {
            navigation.setCheckedNumber(event.getCount());
        } else {
            navigation.resetDeleteButton();
        }

    }

}  //BOTTOM NAV MANAGER
