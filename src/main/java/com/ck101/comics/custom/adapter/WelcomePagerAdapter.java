/*
 * Shows a welcome slideshow in a ViewPager, with one page per drawable resource id in the list.
 * Each page inflates the welcome layout and loads its image through a resource URI. When a click
 * listener is present, the page also shows a button that reports the page position, labelled
 * Welcome on the last page and Next on the others. Pages are added to the container on creation,
 * removed on destroy, and identified by their own root view.
 */
package com.ck101.comics.custom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ck101.comics.R;
import com.ck101.comics.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class WelcomePagerAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> imageIds;
    private OnPageClickListener listener;
    /**
     * Each instantiateItem call overwrites these two fields, so they point at the most recently
     * built page, which the pager may create ahead of the visible one.
     */
    private SimpleDraweeView pageImage;
    private TextView nextButton;

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    public WelcomePagerAdapter(Context context, List<Integer> imageIds, OnPageClickListener listener) {
        this.context = context;
        this.imageIds = imageIds;
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent and then added to the container by hand below.
        final View layout = View.inflate(context, R.layout.component_welcome_page, null);

        pageImage = (SimpleDraweeView)layout.findViewById(R.id.welcome_page);
        pageImage.setImageURI(ImageLoader.resourceUri(imageIds.get(position)));
        // Without a listener the button keeps its layout state and gets no handler.
        if (listener != null) {
            nextButton = (TextView)layout.findViewById(R.id.welcome_btn);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPageClick(position);
                }
            });
            // With three images, position 2 is the last page and shows Welcome, while positions 0
            // and 1 show Next.
            if (position == imageIds.size()-1) {
                nextButton.setText("Welcome");
            } else {
                nextButton.setText("Next");
            }
        }

        container.addView(layout);

        return layout;
    }
}
