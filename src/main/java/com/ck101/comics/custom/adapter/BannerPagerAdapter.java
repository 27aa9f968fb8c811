/*
 * Feeds a ViewPager with one page per banner in the list. Each page inflates the banner item
 * layout and loads the banner's thumbnail into a Fresco SimpleDraweeView. A tap on a page builds a
 * BannerClickHandler for that banner with its tracking label. Pages are added to the container in
 * instantiateItem and removed in destroyItem, and the inflated view itself is the key object the
 * pager tracks.
 */
package com.ck101.comics.custom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ck101.comics.R;
import com.ck101.comics.data.object.ObjBanner;
import com.ck101.comics.utils.BannerClickHandler;
import com.ck101.comics.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ObjBanner> banners;

    public BannerPagerAdapter(Context context, List<ObjBanner> banners) {
        this.context = context;
        this.banners = banners;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so instantiateItem must return the same view it adds
        // to the container.
        return view.equals(object);
    }

    @Override
    public int getCount() {
        // The adapter keeps the caller's list rather than a copy, so the page count follows that
        // list's current size.
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemLayout = inflater.inflate(R.layout.component_section_banner_item, container, false);
        SimpleDraweeView view = (SimpleDraweeView) itemLayout.findViewById(R.id.section_banner_image);
        view.setImageURI(ImageLoader.toUri(banners.get(position).getThumb_url()));

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the list again at the captured position, so it uses whichever
                // banner is at that index when tapped.
                new BannerClickHandler.Builder(context)
                        .setBanner(banners.get(position))
                        .setTrackLabel(banners.get(position).getGa_label())
                        .build();
            }
        });

        container.addView(itemLayout);
        return itemLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
