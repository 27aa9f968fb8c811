package com.ck101.comics.core;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ck101.comics.custom.ui.EffortResultDialog;
import com.ck101.comics.custom.ui.TopNavigation;

/**
 * Base of the second-level pages, which have a top bar.
 */
public class BaseFragment2 extends Fragment {

    /**
     * The top bar, assigned by the page.
     */
    protected TopNavigation navigation;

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
}
