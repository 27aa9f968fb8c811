/*
 * Puts an auto-scrolling banner pager and a tab indicator into one RecyclerView row. The
 * constructor finds both views, and bindBanner connects them.
 */
package com.ck101.comics.custom.holder;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ck101.comics.R;
import com.ck101.comics.custom.adapter.BannerPagerAdapter;
import com.ck101.comics.custom.ui.BannerAutoScrollViewPager;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    private TabLayout tabLayout;
    private BannerAutoScrollViewPager bannerPager;

    public BannerViewHolder(View view) {
        super(view);
        bannerPager = (BannerAutoScrollViewPager) view.findViewById(R.id.component_banner);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
    }

    /**
     * Sets the adapter before starting the 2500 ms auto-scroll and before linking the tabs, so
     * setupWithViewPager finds pages to build tabs from. The true flag makes the tabs repopulate
     * when the adapter's data changes.
     */
    public void bindBanner(final LinearLayoutManager layoutManager, final BannerPagerAdapter adapter) {

        bannerPager.setAdapter(adapter);
        bannerPager.setInterval(2500);
        bannerPager.startAutoScroll();
        tabLayout.setupWithViewPager(bannerPager, true);
    }


}
