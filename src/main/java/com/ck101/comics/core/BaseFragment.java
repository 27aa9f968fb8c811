package com.ck101.comics.core;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ck101.comics.custom.ui.BottomNavigation;
import com.ck101.comics.custom.ui.EffortResultDialog;
import com.ck101.comics.fragment.FirstLevelFragment;

/**
 * Base of the first-level pages (the bottom-tab frame and the pages inside it).
 */
public class BaseFragment extends Fragment {

    /**
     * The bottom bar, assigned by the tab frame that holds it.
     */
    protected BottomNavigation navigation;
    protected BottomNavigation.NavType navType;

    /**
     * Created on attach: its constructor needs the host activity.
     */
    protected EffortResultDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dialog = new EffortResultDialog(context);
    }

    protected Context getAppContext() {
        return ComicsApp.getAppContext();
    }

    /**
     * Highlights the tab on the bottom bar.
     */
    protected void setNavigation(BottomNavigation.NavType type) {
        if (navigation != null) {
            navigation.setCurrent(type);
        }
    }

    /**
     * Switches the bottom tab from a page nested inside the first-level frame.
     */
    protected void navigate(BottomNavigation.NavType type) {
        Fragment parent = getParentFragment();
        while (parent != null && !(parent instanceof FirstLevelFragment)) {
            parent = parent.getParentFragment();
        }
        if (parent != null) {
            ((FirstLevelFragment) parent).navigateTo(type);
        }
    }
}
