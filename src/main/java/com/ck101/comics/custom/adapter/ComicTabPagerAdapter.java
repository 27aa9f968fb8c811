/*
 * Supplies the tabs of a ViewPager. Titles come from a string array resource, and the page count
 * follows that array's length. getItem builds a fresh PersonalHistoryFragment, CollectionFragment
 * or PersonalEffortFragment for positions 0, 1 and 2. FragmentPagerAdapter calls getItem only when
 * the FragmentManager does not already hold a fragment for that position.
 */
package com.ck101.comics.custom.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.ck101.comics.R;
import com.ck101.comics.fragment.CollectionFragment;
import com.ck101.comics.fragment.PersonalEffortFragment;
import com.ck101.comics.fragment.PersonalHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class ComicTabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private String[] titles;

    private List<Fragment> fragments = new ArrayList<>();

    public ComicTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        titles = this.context.getResources().getStringArray(R.array.my_tab_item);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed directly by position, so the array needs an entry for every page.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new PersonalHistoryFragment();
                break;
            case 1:
                fragment = new CollectionFragment();
                break;
            case 2:
                fragment = new PersonalEffortFragment();
                break;
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        // The count follows the title array, while getItem has cases only for positions 0 to 2.
        return titles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed when notifyDataSetChanged
        // runs, so it instantiates all pages again.
        return PagerAdapter.POSITION_NONE;
    }
}
