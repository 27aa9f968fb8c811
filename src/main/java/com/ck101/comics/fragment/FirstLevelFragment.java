/*
 * Hosts the Home, Sort and Personal tabs as child fragments and drives the bottom bar's states
 * from EventBus events. onCreateView wires the tab listener, then opens the tab named by the
 * "navType" argument, or Home when there is none. Each switch replaces the child in
 * first_fragments_container and records the type in navType. The fragment stays registered from
 * attach to detach, so tabControl events toggle the store, control area and modify controller, and
 * ObjEvent counts update the delete button. modifyMode is true between modifyOpen and modifyClose,
 * and during that time tabOpen is kept from showing the control area.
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
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.ComicHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstLevelFragment extends BaseFragment {

    private View rootView;
    private BottomNavigation.NavType requestedNavType = null;

    private boolean modifyMode = false;

    @Override
    public void onAttach(Context context) {
        // Registration spans attach to detach, unlike CategoryFragment's resume-to-pause window,
        // so events also arrive while this fragment is paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    /**
     * Initialised when the object is constructed, before onCreateView, so setupBottomNav can hand
     * it to the bar.
     */
    private BottomNavigation.OnNavButtonClickListener navListener =
            new BottomNavigation.OnNavButtonClickListener() {
        @Override
        public void onNavButtonClick(View v, BottomNavigation.NavType type) {
            navigateTo(type);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_first_level_frame, container, false);

        // This must run before the tab switch below, because switchTab calls methods on
        // navigation.
        setupBottomNav(rootView);

        if(getArguments() != null){
            // Whatever castOrNull returns here picks the first tab, and null falls back to Home.
            requestedNavType = AppUtils.castOrNull(getArguments().get("navType"), BottomNavigation.NavType.class);
        }

        if(requestedNavType == null){
            navigateTo(BottomNavigation.NavType.Home);
        } else {
            // The fragment's own arguments are forwarded, so the chosen tab receives a copy of
            // them.
            switchTab(requestedNavType, getArguments());
        }

        return rootView;
    }


    private void setupBottomNav(View rootView){
        navigation = AppUtils.castOrNull(
                rootView.findViewById(R.id.comic_app_bottom_nav),
                BottomNavigation.class
        );

        // Without a bottom nav view, no listener is attached.
        if(navigation == null) return;
        navigation.setOnNavButtonClickListener(navListener);

    }
    /** 依據 NavType 由一級頁面切換內容 */
    public void navigateTo(BottomNavigation.NavType type) {
        // Tab taps pass no arguments to the new tab.
        switchTab(type, null);
    }

    /**
     * Only Personal shows the store. For example, switchTab(Sort, null) hides the store, puts a
     * new CategoryFragment in the container and sets navType to Sort.
     */
    public void switchTab(BottomNavigation.NavType type, Bundle arg) {
        BaseFragment target = null;

        switch (type) {
            case Home:
                navigation.setStoreVisibility(View.GONE);
                target = new HomeFragment();
                break;

            case Sort:
                navigation.setStoreVisibility(View.GONE);
                target = new CategoryFragment();
                break;

            case Personal:
                navigation.setStoreVisibility(View.VISIBLE);
                target = new PersonalFragment();
                break;

        }

        // Any other NavType leaves target null, so nothing is replaced and navType keeps its old
        // value.
        if (target == null) return;

        if(arg != null){
            // This is a shallow copy, so changes the caller later makes to arg do not reach the
            // child.
            target.setArguments(new Bundle(arg));
        }

        // replace removes the previous tab, so only one tab child exists at a time. No back-stack
        // entry is added, so Back does not step through tabs.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.first_fragments_container, target)
                .commit();

        // navType is set after each switch; the exitPersonalPage case reads it to decide whether
        // to hide the store.
        navType = type;
        setNavigation(navType);
    }

    /** ---------------------------------------------------------------------------
     *  加掛 bottomNav
     *  監聽事件
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ComicHelper.tabControl tabControlStatus){
        switch (tabControlStatus){
            case tabOpen:
                // While modify mode is on, tabOpen is ignored so the control area stays hidden
                // behind the editing controls.
                if(!modifyMode)navigation.setControlAreaVisibility(View.VISIBLE);
                break;
            case tabClose:
                navigation.setControlAreaVisibility(View.GONE);
                break;
            case storeWithTabOpen:
                navigation.setStoreVisibility(View.VISIBLE);
                navigation.setControlAreaVisibility(View.VISIBLE);
                break;
            case storeOpenOnly:
                navigation.setStoreVisibility(View.VISIBLE);
                navigation.setControlAreaVisibility(View.GONE);
                break;
            case exitPersonalPage:
                navigation.setModifyControllerVisibility(View.GONE);
                // A Personal page that the Personal tab replaces leaves the store to the new one.
                if (navType != BottomNavigation.NavType.Personal)
                    navigation.setStoreVisibility(View.GONE);
                navigation.setControlAreaVisibility(View.VISIBLE);
                break;

            case modifyOpen:
                // Entering modify mode hides the store and the control area and shows only the
                // modify controller.
                modifyMode = true;
                navigation.setModifyControllerVisibility(View.VISIBLE);
                navigation.setStoreVisibility(View.GONE);
                navigation.setControlAreaVisibility(View.GONE);
                break;
            case modifyClose:
                modifyMode = false;
                // Leaving modify mode resets the select label and hides the controller, but it
                // does not restore the control area; a later tabOpen or exitPersonalPage does
                // that.
                navigation.setSelectStatus("全選");
                navigation.setModifyControllerVisibility(View.GONE);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckedEvent(ObjEvent checkedNum) {

        // A count above zero is shown on the bar; zero or a negative count resets the delete
        // button instead.
        if (checkedNum.getCount() > 0) {
            navigation.setCheckedNumber(checkedNum.getCount());
        } else {
            navigation.resetDeleteButton();
        }
    }
}
